/*
 * The static entry point of the Unity bridge. MainActivity hands it each lifecycle event, and the
 * game's scripts call its Login, Pay, Logout, Exit, UpdateRoleData, Event and Translate. onCreate
 * makes the channel SDK for the channel that channel.json names and starts it; every later call
 * goes to that SDK.
 */
package com.pritevo.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.pritevo.sdk.api.AndroidSDKBase;
import com.pritevo.sdk.api.IAndroidSDK;
import com.pritevo.sdk.juejin.PritevoSDKjuejin;

public class AndroidSDKManager {

    /**
     * Set only in onCreate; every other method dereferences it, so a call made before onCreate
     * throws NullPointerException.
     */
    private static AndroidSDKBase sdk;

    /**
     * The same object seen through the game-facing interface; the cast throws ClassCastException
     * if a channel class does not implement IAndroidSDK.
     */
    private static IAndroidSDK channelSDK() {
        return (IAndroidSDK) sdk;
    }

    public static void onCreate(Bundle savedIn) {
        // Names are matched exactly, and the loop does not stop at a match; without a "juejin"
        // entry, sdk keeps its old value (null on the first launch) and Init below throws.
        for (String channel : SDKTool.getChannelLsit()) {
            if (channel.equals("juejin")) {
                sdk = new PritevoSDKjuejin(channel);
            }
        }
        // Init receives MainActivity's saved state unchanged.
        channelSDK().Init(savedIn);
    }

    /**
     * This and the lifecycle methods below forward each event unchanged to the channel SDK, in the
     * order MainActivity reports them.
     */
    public static void onStart() {
        sdk.onStart();
    }

    public static void onResume() {
        sdk.onResume();
    }

    public static void onPause() {
        sdk.onPause();
    }

    public static void onRestart() {
        sdk.onRestart();
    }

    public static void onStop() {
        sdk.onStop();
    }

    public static void onDestroy() {
        sdk.onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        sdk.onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    public static void onBackPressed() {
        sdk.onBackPressed();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /************************************************************
     			called by the game's scripts
     ************************************************************/
    public static void Login(String gameName) {
        // The script calls below all go to the same channel SDK that onCreate started.
        channelSDK().Login(gameName);
    }

    public static void Pay(String gameName, String chyoAccount, String uid, String cpOrder, String currencyType, String price, String productId, String productName, String productDes, String productUnit, String roleId, String roleName, String roleLv, String logicId, String logicName, String extra, String inPurchaseID) {
        // All seventeen arguments are strings passed by position, so a swapped pair would still
        // compile; keep this order equal to IAndroidSDK.Pay's.
        channelSDK().Pay(gameName, chyoAccount, uid, cpOrder, currencyType, price, productId, productName, productDes, productUnit, roleId, roleName, roleLv, logicId, logicName, extra, inPurchaseID);
    }

    public static void Logout() {
        channelSDK().Logout();
    }

    public static void Exit() {
        channelSDK().Exit();
    }

    public static void UpdateRoleData(String type, String rolePower, String rolelife, String roleId, String roleName, String rolelevel, String rolevipcode, String serverId, String serverName, String guildName, String guildId) {
        // The same positional rule as Pay applies to these eleven strings.
        channelSDK().UpdateRoleData(type, rolePower, rolelife, roleId, roleName, rolelevel, rolevipcode, serverId, serverName, guildName, guildId);
    }

    public static void Event(String eventName) {
        channelSDK().Event(eventName);
    }

    public static void Translate(String id, String text) {
        channelSDK().Translate(id, text);
    }
}

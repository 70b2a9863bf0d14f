package com.pritevo.sdk.api;

import android.os.Bundle;

/**
 * What a channel SDK offers the game beside AndroidSDKBase's lifecycle handlers; AndroidSDKManager
 * calls these for the game's scripts.
 */
public interface IAndroidSDK {
    void Init(Bundle bundle);

    void Login(String gameName);

    void Pay(String gameName, String chyoAccount, String uid, String cpOrder, String currencyType, String price, String productId, String productName, String productDes, String productUnit, String roleId, String roleName, String roleLv, String logicId, String logicName, String extra, String inPurchaseID);

    void Logout();

    void Exit();

    void UpdateRoleData(String type, String rolePower, String rolelife, String roleId, String roleName, String rolelevel, String rolevipcode, String serverId, String serverName, String guildName, String guildId);

    void Event(String eventName);

    void Translate(String id, String text);
}

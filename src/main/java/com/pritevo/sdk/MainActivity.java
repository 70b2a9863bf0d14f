/*
 * Unity's native player activity that forwards each lifecycle callback, activity result, new
 * intent, back press and permission result to the static AndroidSDKManager, so that class sees the
 * same events as the Unity host. Each forward runs after the superclass handler, so Unity has
 * already handled the event when AndroidSDKManager is called.
 */
package com.pritevo.sdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.unity3d.player.UnityPlayerNativeActivity;

@SuppressLint("Override")
public class MainActivity extends UnityPlayerNativeActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

  @Override
  protected void onCreate(Bundle savedIn) {
    super.onCreate(savedIn);
    // savedIn is passed through unchanged; it is null on a fresh launch and holds the saved state
    // when the activity is recreated.
    AndroidSDKManager.onCreate(savedIn);
    }
    @Override
    protected void onResume() {
        super.onResume();
        AndroidSDKManager.onResume();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AndroidSDKManager.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onPause() {
        super.onPause();
         AndroidSDKManager.onPause();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
         AndroidSDKManager.onRestart();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
         AndroidSDKManager.onBackPressed();
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
         AndroidSDKManager.onNewIntent(intent);
    }
    @Override
    protected void onStop() {
        super.onStop();
         AndroidSDKManager.onStop();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
         AndroidSDKManager.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AndroidSDKManager.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes go only to Unity; AndroidSDKManager is not told about them.
        super.onWindowFocusChanged( hasFocus );
        
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results reach only AndroidSDKManager; no superclass handler is invoked for
        // them.
        AndroidSDKManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }


}

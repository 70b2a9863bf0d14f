package com.fenteria.fenteria.richsdk;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.fenteria.fenteria.utils.FaceBookUtils;
import com.fenteria.fenteria.view.NewRichDialogUtils;

/**
 * Ties the SDK's plug-ins to the game's activity: Facebook's callback manager lives from onCreate
 * to onDestroy and receives the activity results.
 */
public class SPluginWrapper {

    public static void onCreate(Activity activity) {
        FaceBookUtils.getInstance().setCallbackManager(CallbackManager.Factory.create());
    }

    public static void onDestroy(Activity activity) {
        FaceBookUtils.getInstance().setCallbackManager(null);
        NewRichDialogUtils.dismissNewDialog();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        CallbackManager callbackManager = FaceBookUtils.getInstance().getCallbackManager();
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * A single shared instance holds the Facebook callback manager that `SPluginWrapper` sets in
 * `onCreate` and clears in `onDestroy`. Both share methods go through `share`, which builds a new
 * `ShareDialog`, registers its result handler with that manager and shows a link share. The two
 * differ only in which server address the posted share is reported to. Results then flow to
 * `FenteRiaSDKPlatform.setShareBack`. `loginOut` only ends the Facebook login.
 */
package com.fenteria.fenteria.utils;

import android.app.Activity;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.entity.HttpBaseBean;
import com.fenteria.fenteria.http.ApiConfig;
import com.fenteria.fenteria.http.PackOkHttpUtils;
import com.fenteria.fenteria.richsdk.FenteRiaSDKPlatform;

import java.util.Map;

/**
 * Facebook link shares and logout. A posted share is reported to the server and then to the share
 * listener as 35; a cancel, an error or a failed report gives 36.
 */
public class FaceBookUtils {
    private static final FaceBookUtils instance = new FaceBookUtils();
    /**
     * Null outside the game activity's `onCreate` to `onDestroy` span; a dialog registered while
     * it is null has no manager to receive its result.
     */
    private CallbackManager callbackManager;

    public static FaceBookUtils getInstance() {
        return instance;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
    }

    //单机分享
    public void setShareFaceBook(Activity activity, String desc, String link, Map<String, String> map) {
        // Reports a posted share to `USER_DOFBSHARE`.
        share(activity, desc, link, ApiConfig.USER_DOFBSHARE, map);
    }

    //活动分享
    public void setShareActFaceBook(Activity activity, String desc, String link, Map<String, String> map) {
        // Reports a posted share to `ACTIVITY_TOSHARE`, with the `activityId` that
        // `FacebookIntegratedActivity` put in the map.
        share(activity, desc, link, ApiConfig.ACTIVITY_TOSHARE, map);
    }

    private void share(Activity activity, String desc, String link, final String reportUrl, final Map<String, String> map) {
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                MLog.e("share posted:" + result.getPostId());
                // The report runs on the application context, so it still works if the sharing
                // activity has closed. The same map is both its parameters and what code 35 passes
                // back.
                PackOkHttpUtils.postHttp(MyApp.getAppContext(), HttpBaseBean.class, reportUrl, false, map, new PackOkHttpUtils.HttpCallBackListener<HttpBaseBean>() {
                    @Override
                    public void onSuccess(HttpBaseBean httpBaseBean, String msg) {
                        FenteRiaSDKPlatform.getInstance().setShareBack(35, map);
                    }

                    @Override
                    public void onError(String msg) {
                        // A failed report counts as a failed share even though the post went out;
                        // failures pass null instead of the map.
                        FenteRiaSDKPlatform.getInstance().setShareBack(36, null);
                    }
                });
            }

            @Override
            public void onCancel() {
                FenteRiaSDKPlatform.getInstance().setShareBack(36, null);
            }

            @Override
            public void onError(FacebookException error) {
                MLog.e("share error:" + error.getMessage());
                FenteRiaSDKPlatform.getInstance().setShareBack(36, null);
            }
        });
        // The description travels as the quote, and the link is parsed into the content URL.
        shareDialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).setQuote(desc).build());
    }

    public void loginOut() {
        LoginManager.getInstance().logOut();
    }
}

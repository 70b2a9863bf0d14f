/*
 * Stand-in for the Facebook SDK's share dialog (Facebook is not rebuilt here). It shows nothing:
 * the share is answered as posted, with a post id made from the content, through the callback
 * manager as the activity result of the share would be.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {
    private static final int REQUEST_CODE = 0xface;

    private CallbackManager callbackManager;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, callback);
    }

    public void show(ShareLinkContent content) {
        String postId = Integer.toHexString((content.getContentUrl() + "|" + content.getQuote()).hashCode());
        final Intent data = new Intent().putExtra(CallbackManagerImpl.POST_ID, postId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data);
            }
        });
    }
}

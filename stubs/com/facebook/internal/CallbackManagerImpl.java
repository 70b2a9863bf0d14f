/*
 * Stand-in for the Facebook SDK's callback manager: share callbacks by request code. RESULT_OK
 * with a post id is a posted share, any other result a cancel.
 */
package com.facebook.internal;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

import java.util.HashMap;
import java.util.Map;

public final class CallbackManagerImpl implements CallbackManager {
    public static final String POST_ID = "com.facebook.platform.extra.POST_ID";

    private final Map<Integer, FacebookCallback<Sharer.Result>> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, FacebookCallback<Sharer.Result> callback) {
        callbacks.put(requestCode, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<Sharer.Result> callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(POST_ID)) {
            callback.onSuccess(new Sharer.Result(data.getStringExtra(POST_ID)));
        } else {
            callback.onCancel();
        }
        return true;
    }
}

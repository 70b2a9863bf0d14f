/*
 * Shows short toasts with the application context, so callers need no activity.
 */
package com.fenteria.fenteria.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenteria.fenteria.MyApp;

public class MyToast {

    /**
     * A short toast; callable from any thread.
     */
    public static void showMessage(final String msg) {
        // Posting to the main looper lets any thread call this; the toast shows later.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApp.getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

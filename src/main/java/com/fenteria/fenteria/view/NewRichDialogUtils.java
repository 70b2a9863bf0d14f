package com.fenteria.fenteria.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.R;
import com.fenteria.fenteria.utils.MLog;

/**
 * The SDK's one progress dialog, shown over the activity in front while a request runs. Every
 * method may be called from any thread; the work is done on the main thread.
 */
public class NewRichDialogUtils {
    private static ProgressDialog dialog;

    public static void setNewDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                close();
                Activity activity = MyApp.getFrontActivity();
                if (activity != null && !activity.isFinishing()) {
                    dialog = new ProgressDialog(activity);
                    dialog.setMessage(MyApp.getStr(R.string.str_loading));
                    dialog.setCancelable(false);
                    dialog.show();
                }
            }
        });
    }

    public static void dismissNewDialog() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    /**
     * Closes the dialog on a failure, logging where the failure came from.
     */
    public static void dismissNewDialog(Exception e) {
        MLog.e("dismissNewDialog at " + e.getStackTrace()[0]);
        dismissNewDialog();
    }

    private static void close() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

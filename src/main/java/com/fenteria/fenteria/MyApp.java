/*
 * The SDK's application. It gives the SDK its context and strings, starts the SDK's screens from
 * outside any activity, and keeps the activity in front for the progress dialog.
 */
package com.fenteria.fenteria;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

public class MyApp extends Application {

    /**
     * Set in `onCreate`; `getAppContext` and `getStr` depend on it, so `getStr` fails if called
     * before the application is created.
     */
    private static MyApp instance;
    /**
     * Set on every resume and cleared only when that same activity is destroyed. A paused or
     * stopped activity therefore stays the front one until another resumes.
     */
    private static Activity frontActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                frontActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The check keeps a later-resumed activity in place when an older one is destroyed
                // after it.
                if (frontActivity == activity) {
                    frontActivity = null;
                }
            }
        });
    }

    public static MyApp getAppContext() {
        return instance;
    }

    /**
     * The resumed activity, or null when none is in front.
     */
    public static Activity getFrontActivity() {
        return frontActivity;
    }

    public static String getStr(int resId) {
        return instance.getString(resId);
    }

    public void startMyAppAct(Class<? extends Activity> activity) {
        // `FLAG_ACTIVITY_NEW_TASK` is needed because the start comes from the application context,
        // not from an activity.
        startActivity(new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void startMyAppAct(Class<? extends Activity> activity, String json) {
        // The `json` extra is what `AmwayInvitationActivity` and `FacebookIntegratedActivity` read
        // in `onCreate`.
        startActivity(new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("json", json));
    }

    public void startMyAppActShare(Class<? extends Activity> activity, String json, String mapJson) {
        // `FacebookIntegratedActivity` reads both extras: `json` for its list and `mapJson` for
        // the share report parameters.
        startActivity(new Intent(this, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("json", json).putExtra("mapJson", mapJson));
    }
}

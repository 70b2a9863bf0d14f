/*
 * Signs the player out of Google through one shared instance, using the application context and
 * the default sign-in options.
 */
package com.fenteria.fenteria.utils;

import com.fenteria.fenteria.MyApp;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Google sign-in: signs the player out.
 */
public class GoogleUtils {
    private static final GoogleUtils instance = new GoogleUtils();

    public static GoogleUtils getInstance() {
        return instance;
    }

    public void loginOut() {
        // The returned sign-out task is not awaited.
        GoogleSignIn.getClient(MyApp.getAppContext(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }
}

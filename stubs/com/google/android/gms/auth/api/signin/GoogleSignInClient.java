/*
 * Stand-in for Google sign-in's client; this stand-in keeps no Google session, so signing out has
 * nothing to end.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInClient {
    public void signOut() {
    }
}

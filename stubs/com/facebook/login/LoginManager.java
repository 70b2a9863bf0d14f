/*
 * Stand-in for the Facebook SDK's login manager; this stand-in keeps no Facebook session, so
 * logging out has nothing to end.
 */
package com.facebook.login;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
    }
}

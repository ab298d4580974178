/**
 * Stand-in for the Facebook Login SDK's AccessToken (not available here): the token of a signed-in
 * account. The current token is kept by LoginManager, the one place of the login state.
 */
package com.facebook;

import com.facebook.login.LoginManager;

public class AccessToken {

    private final String token;
    private final String userId;

    /**
     * The SDK's constructor also takes an app id, permissions and expiry times.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    // The token of the signed-in account, or null when none is signed in.
    public static AccessToken getCurrentAccessToken() {
        return LoginManager.getInstance().getCurrentToken();
    }
}

/**
 * Stand-in for the Facebook Login SDK's LoginManager (not available here). It holds the whole
 * login state of the stand-ins: the account a test has set with setAccountForTest (none unless
 * set, so a login is cancelled) and the current token.
 */
package com.facebook.login;

import com.facebook.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private String accountId;
    private String accountName;
    private String accountEmail;
    private AccessToken currentToken;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Test hook: the account a login will sign in. A null id clears it. Either way nobody is
     * signed in afterwards.
     */
    public static void setAccountForTest(String id, String name, String email) {
        synchronized (INSTANCE) {
            INSTANCE.accountId = id;
            INSTANCE.accountName = id == null ? null : name;
            INSTANCE.accountEmail = id == null ? null : email;
            INSTANCE.currentToken = null;
        }
    }

    public synchronized void logOut() {
        currentToken = null;
    }

    // Used by the other stand-ins from here on.

    public synchronized AccessToken getCurrentToken() {
        return currentToken;
    }

    // Signs the set account in and returns its new token, or returns null when no account is set.
    public synchronized AccessToken logIn() {
        // Signs in at once with no login screen, unlike the SDK's logIn calls, which start a login
        // activity and report back through a callback.
        if (accountId == null) {
            return null;
        }
        currentToken = new AccessToken(UUID.randomUUID().toString(), accountId);
        return currentToken;
    }

    // The id, name and email of the set account if the token is that account's, else null.
    public synchronized JSONObject getProfile(AccessToken token) {
        if (accountId == null || token == null || !accountId.equals(token.getUserId())) {
            return null;
        }
        try {
            JSONObject profile = new JSONObject();
            profile.put("id", accountId);
            profile.put("name", accountName);
            profile.put("email", accountEmail);
            return profile;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

/**
 * Stand-in for Google Play services' GoogleSignIn (not available here): a sign-in gives the
 * account a test has set with setAccountForTest; with none set it fails as cancelled.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    // The status code of a sign-in the user cancelled.
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount account;

    private GoogleSignIn() {
    }

    /** Test hook: the account a sign-in will give. A null id clears it. */
    public static synchronized void setAccountForTest(String id, String displayName, String email) {
        account = id == null ? null : new GoogleSignInAccount(id, displayName, email);
    }

    // The intent of the sign-in result carries nothing here; the set account decides.
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (account != null) {
            return Tasks.forResult(account);
        }
        return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
    }
}

/**
 * Stand-in for Google Play services' Auth (not available here): the Google Sign-In API. The
 * sign-in intent has no real screen behind it; the result is read with
 * GoogleSignIn.getSignedInAccountFromIntent, which answers with the account a test has set.
 */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN");
        }

        // Nobody stays signed in between sign-ins here, so there is nothing to sign out.
        @Override
        public void signOut(GoogleApiClient client) {
        }
    };

    private Auth() {
    }
}

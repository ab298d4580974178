/**
 * Stand-in for Google Play services' GoogleSignInApi (not available here); Auth.GoogleSignInApi
 * is the one in use.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {

    Intent getSignInIntent(GoogleApiClient client);

    void signOut(GoogleApiClient client);
}

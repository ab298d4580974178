/*
 * Drives the login screen's Facebook and Google buttons end to end under Robolectric, with sign-in
 * accounts set through the SDKs' test hooks and the server answered by canned replies. Each test
 * opens a fresh LoginActivity and taps a button. It then checks the is_Registration form the app
 * posted and the screen it started next. An answer of "1" leads to MainActivity and a stored
 * token, "3" leads to a prefilled RegisterActivity, and having no account leaves the screen with
 * an alert and no request. Accounts are static, so they are cleared after every test.
 */
package com.ok.network.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.ok.network.AppTestSupport;
import com.ok.network.R;
import com.ok.network.common.Constants;
import com.ok.network.common.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class SocialSignInTest extends AppTestSupport {

    /**
     * The test accounts are static and outlive the test, so without this reset a later test could
     * sign in with an account left over from an earlier one; the no-account test depends on both
     * being null.
     */
    @After
    public void clearAccounts() {
        LoginManager.setAccountForTest(null, null, null);
        GoogleSignIn.setAccountForTest(null, null, null);
    }

    private static LoginActivity open() {
        // setup() runs create, start and resume, and idling drains the main looper so anything
        // posted during start-up is done before the test taps anything.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps Google and answers the sign-in screen it starts. */
    private static void signInWithGoogle(LoginActivity activity) {
        activity.findViewById(R.id.llGoogle).performClick();
        // The click starts the sign-in screen for a result, so it appears in both the plain and
        // the for-result queues; comparing the two proves it was a for-result start with the
        // Google request code.
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(signIn, forResult.intent);
        assertEquals(Constants.RC_GOOGLE_SIGN_IN, forResult.requestCode);
        // Hands RESULT_OK back to the login screen as if the sign-in screen had finished, which
        // makes it read the account set for the test.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        idle();
    }

    private static Intent awaitStarted(LoginActivity activity) throws InterruptedException {
        // The server reply is handled off the main thread, so the next screen starts some time
        // after the click; peeking waits without consuming, and nextStarted then takes the intent.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }

    @Test
    public void facebookAccountKnownToServerOpensMain() throws Exception {
        LoginManager.setAccountForTest("fb-1", "Ada Lovelace", "ada@example.com");
        // A "1" status with a user id and token tells the app the Facebook account is already
        // registered.
        answer("is_Registration", reply("1", "Welcome", "{\"user_id\":\"7\",\"generate_token\":\"tok-7\",\"is_fb\":\"1\"}"));
        LoginActivity activity = open();
        activity.findViewById(R.id.llFacebook).performClick();
        idle();

        Map<String, String> fields = form(takeRequest("is_Registration"));
        assertEquals("ada@example.com", fields.get("email"));
        assertEquals("1", fields.get("is_fb"));
        assertEquals("fb-1", fields.get("fb_id"));
        assertEquals("0", fields.get("is_google"));
        // The device token sent is the one held in preferences under device_token_firebase.
        assertEquals(PrefsHelper.getStringSetting("device_token_firebase"), fields.get("device_token"));
        assertEquals(MainActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());
        // The token from the reply's generate_token is kept as the login token.
        assertEquals("tok-7", PrefsHelper.getStringSetting("token_login"));
    }

    @Test
    public void googleAccountUnknownToServerOpensPrefilledSignUp() throws Exception {
        GoogleSignIn.setAccountForTest("g-1", "Ada Lovelace", "ada@gmail.com");
        // Status "3" marks the Google account as unknown, so the app goes to sign-up rather than
        // logging in.
        answer("is_Registration", reply("3", "Not registered", null));
        LoginActivity activity = open();
        signInWithGoogle(activity);

        Map<String, String> fields = form(takeRequest("is_Registration"));
        assertEquals("ada@gmail.com", fields.get("email"));
        assertEquals("1", fields.get("is_google"));
        assertEquals("g-1", fields.get("google_id"));
        assertEquals("0", fields.get("is_fb"));
        Intent register = awaitStarted(activity);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        // The sign-up screen is prefilled from the Google account: name, email, the Google flag
        // and its id.
        assertEquals("Ada Lovelace", register.getStringExtra(Constants.EXTRA_NAME));
        assertEquals("ada@gmail.com", register.getStringExtra(Constants.EXTRA_EMAIL));
        assertEquals("1", register.getStringExtra(Constants.EXTRA_IS_GOOGLE));
        assertEquals("g-1", register.getStringExtra(Constants.EXTRA_GOOGLE_ID));
    }

    @Test
    public void noAccountKeepsLoginScreenWithAlertAndPostsNothing() throws Exception {
        LoginActivity activity = open();
        activity.findViewById(R.id.llFacebook).performClick();
        idle();
        assertEquals(activity.getString(R.string.fb_login_failed), latestDialogText());
        // Dismissed so that the dialog checked after the Google tap is Google's own and not this
        // one.
        ShadowDialog.getLatestDialog().dismiss();

        signInWithGoogle(activity);
        assertNotNull(latestDialogText());
        // Gives any request sent in the background time to reach the server, so that a count of
        // zero means nothing was posted.
        Thread.sleep(200);
        assertEquals(0, server.getRequestCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}

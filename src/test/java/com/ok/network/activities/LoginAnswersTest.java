/*
 * Drives the login screen through Login replies with statuses 2 and 7, with no network, and with
 * the server shut down, checking the dialog each case shows and what its button does. open idles
 * after setup so the screen is settled. tapSignIn always submits the same valid pair, so only the
 * reply or the connectivity differs.
 */
package com.ok.network.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ok.network.AppTestSupport;
import com.ok.network.R;
import com.ok.network.common.Constants;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Login answers other than success: unconfirmed email, update required, no server, offline. */
public class LoginAnswersTest extends AppTestSupport {

    @After
    public void resetState() {
        // Constants.androidVersion is static, so it goes back to 0 after every test and no value
        // from one test reaches the next.
        Constants.androidVersion = 0;
    }

    private LoginActivity open() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void tapSignIn(LoginActivity activity) {
        ((EditText) activity.findViewById(R.id.etEmail)).setText("ada@example.com");
        ((EditText) activity.findViewById(R.id.etPassword)).setText("secret1");
        activity.findViewById(R.id.tvSignIn).performClick();
    }

    @Test
    public void unconfirmedEmailOffersResendAndLoginCarriesPushToken() throws Exception {
        answer("Login", reply("2", "Confirm your email first", null));
        answer("resendConfirm", reply("1", "Confirmation sent", null));
        LoginActivity activity = open();
        tapSignIn(activity);

        Map<String, String> fields = form(takeRequest("Login"));
        // The push token is read straight from FirebaseMessaging. It must be non-empty and equal
        // the device_token sent with Login.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertFalse(token.isEmpty());
        assertEquals(token, fields.get("device_token"));

        waitUntil(() -> "Confirm your email first".equals(latestDialogText()));
        // Status 2 opens a custom dialog whose tvGallery view carries the re_send label and
        // triggers resendConfirm with the typed email.
        TextView resend = ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery);
        assertEquals(activity.getString(R.string.re_send), resend.getText().toString());
        resend.performClick();
        assertEquals("ada@example.com", form(takeRequest("resendConfirm")).get("email"));
        waitUntil(() -> "Confirmation sent".equals(latestDialogText()));
    }

    @Test
    public void updateRequiredShowsPromptThatOpensStorePage() throws Exception {
        // Status 7 carries an android_version in its data and is expected to show the message with
        // a positive button.
        answer("Login", reply("7", "Please update the app", "{\"android_version\":\"30\"}"));
        LoginActivity activity = open();
        tapSignIn(activity);
        waitUntil(() -> "Please update the app".equals(latestDialogText()));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ok.network", store.getDataString());
    }

    @Test
    public void offlineSendsNothingAndUnreachableServerIsReported() throws Exception {
        LoginActivity activity = open();
        setOnline(false);
        tapSignIn(activity);
        // With the device offline the alert shows right away and no request is made.
        assertEquals(activity.getString(R.string.error_network), latestDialogText());
        assertEquals(0, server.getRequestCount());

        setOnline(true);
        // After shutdown the connection fails, and the user sees regular_maintenance_time rather
        // than a network error.
        server.shutdown();
        tapSignIn(activity);
        waitUntil(() -> activity.getString(R.string.regular_maintenance_time).equals(latestDialogText()));
    }
}

/*
 * Tests the forgot-password screen. A status "1" reply shows its message, and OK closes the
 * screen. A status "2" reply turns the positive button into a resend that posts the same email to
 * resendConfirm. Bad input never reaches the server. The one-argument send builds a fresh screen
 * and delegates to the two-argument form, which reuses a screen across attempts.
 */
package com.ok.network.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

import com.ok.network.AppTestSupport;
import com.ok.network.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ForgotPasswordActivityTest extends AppTestSupport {

    private static ForgotPasswordActivity send(ForgotPasswordActivity activity, String email) {
        ((EditText) activity.findViewById(R.id.etEmail)).setText(email);
        activity.findViewById(R.id.btnSend).performClick();
        return activity;
    }

    private static ForgotPasswordActivity send(String email) {
        return send(Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get(), email);
    }

    /**
     * Reads the positive button of whichever AlertDialog was shown last, so it must be called
     * after the dialog under test has appeared.
     */
    private static Button positiveButton() {
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void resetSentShowsMessageAndOkClosesScreen() throws Exception {
        answer("forgotPwd", reply("1", "Reset link sent", null));
        ForgotPasswordActivity activity = send("ada@example.com");
        assertEquals("ada@example.com", form(takeRequest("forgotPwd")).get("email"));
        waitUntil(() -> "Reset link sent".equals(latestDialogText()));
        // The message alone does not close the screen; closing waits for OK.
        assertFalse(activity.isFinishing());
        positiveButton().performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unconfirmedEmailOffersResend() throws Exception {
        answer("forgotPwd", reply("2", "Confirm your email first", null));
        answer("resendConfirm", reply("1", "Confirmation sent", null));
        ForgotPasswordActivity activity = send("ada@example.com");
        waitUntil(() -> "Confirm your email first".equals(latestDialogText()));
        assertEquals(activity.getString(R.string.re_send), positiveButton().getText().toString());
        positiveButton().performClick();
        idle();
        assertEquals("ada@example.com", form(takeRequest("resendConfirm")).get("email"));
        waitUntil(() -> "Confirmation sent".equals(latestDialogText()));
        // After a resend the screen stays open, unlike after a successful reset.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void blankOrMalformedEmailSendsNothing() {
        ForgotPasswordActivity activity = send("");
        assertEquals(activity.getString(R.string.error_email), latestDialogText());
        ShadowDialog.getLatestDialog().dismiss();
        send(activity, "ada@");
        // Unlike the login screen, a blank and a malformed address give the same error_email alert
        // here.
        assertEquals(activity.getString(R.string.error_email), latestDialogText());
        assertEquals(0, server.getRequestCount());
    }
}

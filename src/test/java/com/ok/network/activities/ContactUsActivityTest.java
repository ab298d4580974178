/*
 * Tests that the contact form posts trimmed fields to the ContectUs call and closes after the
 * reply, and that each invalid field stops the request with its own alert. open signs in first,
 * and send fills all four fields before tapping submit.
 */
package com.ok.network.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.ok.network.AppTestSupport;
import com.ok.network.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class ContactUsActivityTest extends AppTestSupport {

    private ContactUsActivity open() {
        signIn("7", "tok");
        return Robolectric.buildActivity(ContactUsActivity.class).setup().get();
    }

    /**
     * Every call overwrites all four fields, so each check sees exactly the values passed here and
     * nothing left from an earlier attempt.
     */
    private static void send(ContactUsActivity a, String name, String email, String subject, String message) {
        ((TextView) a.findViewById(R.id.etFullName)).setText(name);
        ((TextView) a.findViewById(R.id.etEmail)).setText(email);
        ((TextView) a.findViewById(R.id.etSubject)).setText(subject);
        ((TextView) a.findViewById(R.id.etMessage)).setText(message);
        a.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void sendsTheMessageShowsTheAnswerAndGoesBackAfterOk() throws Exception {
        answer("ContectUs", reply("1", "Thanks for writing", null));
        ContactUsActivity a = open();
        idle(); // the interstitial loads
        // The name and email come prefilled for the signed-in user before anything is typed.
        assertEquals("Ada Lovelace", ((TextView) a.findViewById(R.id.etFullName)).getText().toString());
        assertEquals("ada@example.com", ((TextView) a.findViewById(R.id.etEmail)).getText().toString());
        send(a, "Ada Lovelace", "ada@example.com", " Payout ", "When is it?");

        Map<String, String> fields = form(takeRequest("ContectUs"));
        assertEquals("Ada Lovelace", fields.get("name"));
        assertEquals("ada@example.com", fields.get("email"));
        // The subject was typed as " Payout ", so the form is expected to carry it trimmed.
        assertEquals("Payout", fields.get("subject"));
        assertEquals("When is it?", fields.get("message"));
        waitUntil(() -> "Thanks for writing".equals(latestDialogText()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(a.isFinishing()); // the interstitial is on screen
        idle();
        // The screen finishes only after the looper runs once more following the OK tap.
        assertTrue(a.isFinishing());
    }

    @Test
    public void eachMissingOrBadFieldShowsItsAlertAndSendsNothing() {
        ContactUsActivity a = open();
        // Each attempt breaks exactly one field. A space-only name counts as missing, an empty
        // email and "ada@" give different alerts, and a message of two spaces counts as empty.
        send(a, " ", "ada@example.com", "s", "m");
        assertEquals(a.getString(R.string.error_fullname), latestDialogText());
        send(a, "Ada", "", "s", "m");
        assertEquals(a.getString(R.string.error_email), latestDialogText());
        send(a, "Ada", "ada@", "s", "m");
        assertEquals(a.getString(R.string.error_valid_email), latestDialogText());
        send(a, "Ada", "ada@example.com", "", "m");
        assertEquals(a.getString(R.string.error_subject), latestDialogText());
        send(a, "Ada", "ada@example.com", "s", "  ");
        assertEquals(a.getString(R.string.error_msg), latestDialogText());
        // No attempt reached the server, so validation runs before any request is made.
        assertEquals(0, server.getRequestCount());
    }
}

/*
 * Robolectric tests of the sign-up screen: a complete manual form, each missing or invalid field,
 * and a form prefilled from a social account. signUp types values into the fields in FIELDS order
 * and taps Sign up; each test then reads the form the app posted to sign_up, or checks that
 * nothing was posted. Confirming the dialog that follows a successful reply finishes the screen
 * with RESULT_OK.
 */
package com.ok.network.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.ok.network.AppTestSupport;
import com.ok.network.R;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class RegisterActivityTest extends AppTestSupport {

    /**
     * Order matters: signUp pairs its values with these ids by index, so a shorter value list
     * leaves the last fields untouched.
     */
    private static final int[] FIELDS = {R.id.etFirstName, R.id.etLastName, R.id.etUserName, R.id.etEmail,
            R.id.etPassword, R.id.etReferralCode};

    private static RegisterActivity open(Intent intent) {
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /** Types the values into the fields in FIELDS order (null leaves a field as it is) and taps Sign up. */
    private static void signUp(RegisterActivity activity, String... values) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) ((EditText) activity.findViewById(FIELDS[i])).setText(values[i]);
        }
        activity.findViewById(R.id.tvSignUp).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newAccountIsSentThenOkReturnsToLogin() throws Exception {
        answer("sign_up", reply("1", "Check your email to confirm", null));
        RegisterActivity activity = open(new Intent());
        signUp(activity, "Ada", "Lovelace", "ada", "ada@example.com", "secret1", "REF1");

        Map<String, String> fields = form(takeRequest("sign_up"));
        assertEquals("Ada", fields.get("fname"));
        assertEquals("Lovelace", fields.get("lname"));
        assertEquals("ada", fields.get("username"));
        assertEquals("ada@example.com", fields.get("email"));
        assertEquals("REF1", fields.get("referral_code"));
        // The password goes out as its MD5 hash, computed here with the app's own helper so the
        // expected value matches whatever that helper produces.
        assertEquals(AppUtils.md5("secret1"), fields.get("password"));
        // A manual sign-up sets is_manual_email to 1 and both social flags to 0.
        assertEquals("1", fields.get("is_manual_email"));
        assertEquals("0", fields.get("is_fb"));
        assertEquals("0", fields.get("is_google"));
        assertEquals("android", fields.get("device_type"));

        waitUntil(() -> "Check your email to confirm".equals(latestDialogText()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the button's handler finish the screen before the checks run.
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void missingOrInvalidFieldsShowTheirAlertAndSendNothing() {
        RegisterActivity activity = open(new Intent());
        // Each form differs from a valid one in exactly one field and leaves the referral code
        // untouched; errors holds the expected alert at the same index.
        String[][] forms = {
                {"", "Lovelace", "ada", "ada@example.com", "secret1"},
                {"Ada", "", "ada", "ada@example.com", "secret1"},
                {"Ada", "Lovelace", "", "ada@example.com", "secret1"},
                {"Ada", "Lovelace", "ada", "", "secret1"},
                {"Ada", "Lovelace", "ada", "ada@", "secret1"},
                {"Ada", "Lovelace", "ada", "ada@example.com", ""},
                {"Ada", "Lovelace", "ada", "ada@example.com", "1234"}};
        // The order follows the form checks: an address like ada@ passes the empty check but fails
        // the format check, and a four-character password fails only the length check.
        int[] errors = {R.string.error_fname, R.string.error_lname, R.string.error_username, R.string.error_email,
                R.string.error_valid_email, R.string.error_password, R.string.error_password_length};
        for (int i = 0; i < forms.length; i++) {
            signUp(activity, forms[i]);
            assertEquals(activity.getString(errors[i]), latestDialogText());
            // Dismissing each alert stops the next pass from reading an old dialog through
            // latestDialogText.
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void socialAccountPrefillsFormAndNeedsNoPassword() throws Exception {
        answer("sign_up", reply("1", "Check your email to confirm", null));
        RegisterActivity activity = open(new Intent()
                .putExtra(Constants.EXTRA_IS_FACEBOOK, "1").putExtra(Constants.EXTRA_FACEBOOK_ID, "fb-1")
                .putExtra(Constants.EXTRA_NAME, "Ada King Lovelace").putExtra(Constants.EXTRA_EMAIL, "ada@example.com"));
        assertEquals("Ada", text(activity, R.id.etFirstName));
        // A three-word name splits at its first space: the first word becomes the first name and
        // the other two the last name.
        assertEquals("King Lovelace", text(activity, R.id.etLastName));
        assertEquals("ada@example.com", text(activity, R.id.etEmail));

        // Only the username is typed; the null entries keep the prefilled names, and the password
        // field stays as it was.
        signUp(activity, null, null, "ada");
        Map<String, String> fields = form(takeRequest("sign_up"));
        assertEquals("0", fields.get("is_manual_email"));
        // For a social account the password field goes out empty instead of hashed, and the
        // Facebook id is sent as fb_id.
        assertEquals("", fields.get("password"));
        assertEquals("1", fields.get("is_fb"));
        assertEquals("fb-1", fields.get("fb_id"));
        assertEquals("0", fields.get("is_google"));
        assertEquals("ada@example.com", fields.get("email"));
        waitUntil(() -> "Check your email to confirm".equals(latestDialogText()));
    }
}

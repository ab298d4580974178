/*
 * Tests sign-in. A successful Login reply stores the session and opens MainActivity, while blank,
 * malformed or short input shows an alert and sends nothing. type fills both fields and taps sign
 * in, so each call is one attempt.
 */
package com.ok.network.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.ok.network.AppTestSupport;
import com.ok.network.R;
import com.ok.network.common.AppUtils;
import com.ok.network.common.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

public class LoginActivityTest extends AppTestSupport {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.etEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.tvSignIn).performClick();
    }

    @Test
    public void successStoresSessionAndOpensMain() throws Exception {
        answer("Login", reply("1", "Welcome", "{\"user_id\":\"7\",\"generate_token\":\"tok-7\",\"fname\":\"Ada\",\"is_fb\":\"0\",\"is_google\":\"0\"}"));
        LoginActivity activity = open();
        idle();
        type(activity, "ada@example.com", "secret1");

        RecordedRequest request = takeRequest("Login");
        Map<String, String> fields = form(request);
        assertEquals("ada@example.com", fields.get("email"));
        // The password travels as the md5 of what was typed, not as the typed text.
        assertEquals(AppUtils.md5("secret1"), fields.get("password"));
        // device_token must match the token already kept in preferences under
        // device_token_firebase.
        assertEquals(PrefsHelper.getStringSetting("device_token_firebase"), fields.get("device_token"));
        // The token pref is written after the reply arrives, so the test waits on it before
        // checking the other stored values.
        waitUntil(() -> !PrefsHelper.getStringSetting("token_login").isEmpty());
        assertEquals("7", PrefsHelper.getStringSetting("USERS_ID"));
        assertEquals("Ada", PrefsHelper.getLoginResult().getFname());
        Intent next = nextStarted(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void blankMalformedAndShortInputsShowTheirAlertAndSendNothing() throws Exception {
        LoginActivity activity = open();
        type(activity, "", "secret1");
        assertEquals(activity.getString(R.string.error_email), latestDialogText());
        type(activity, "not-an-email", "secret1");
        assertEquals(activity.getString(R.string.error_valid_email), latestDialogText());
        // A three-character password is rejected, while the seven-character secret1 passed this
        // check above.
        type(activity, "ada@example.com", "123");
        assertEquals(activity.getString(R.string.error_password_length), latestDialogText());
        assertEquals(0, server.getRequestCount());
        // No screen was started, so a failed check leaves the user on the login screen.
        assertNull(nextStarted(activity));
    }
}

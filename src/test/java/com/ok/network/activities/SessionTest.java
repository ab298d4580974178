/*
 * Follows a session from login to the next request, and from the server's end-of-session reply
 * back to the login screen. The first test queues replies for both login and history before any
 * screen opens, logs in through the form, and then checks that the history request carries the
 * stored user id and token along with the fixed header set. The second signs in directly, lets a
 * status 8 reply send the history screen to login, and opens login with that exact intent to check
 * how it shows the message.
 */
package com.ok.network.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.ok.network.AppTestSupport;
import com.ok.network.R;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;
import com.ok.network.common.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

/** The session a login stores is sent with later requests; the server can end it. */
public class SessionTest extends AppTestSupport {

    @Test
    public void loginSessionIsSentWithTheNextScreensRequest() throws Exception {
        // Queued first, so it is ready when the history screen opens right after login.
        answer("getHistoryList", reply("0", "No history yet", "{}"));
        answer("Login", reply("1", "Welcome", "{\"user_id\":\"7\",\"generate_token\":\"tok-7\",\"fname\":\"Ada\"}"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText("ada@example.com");
        ((EditText) login.findViewById(R.id.etPassword)).setText("secret1");
        login.findViewById(R.id.tvSignIn).performClick();
        waitForAnswer("Login");

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecordedRequest request = takeRequest("getHistoryList");
        assertEquals("7", form(request).get("user_id"));
        assertEquals("tok-7", request.getHeader("token"));
        // key, versionCode, devicetype and deviceid are compared against the app's own helpers or
        // constants, so the test checks where each header comes from, not a fixed value.
        assertEquals(Constants.getHeaderKey(), request.getHeader("key"));
        assertEquals(String.valueOf(AppUtils.getVersionCode()), request.getHeader("versionCode"));
        assertEquals("android", request.getHeader("devicetype"));
        assertEquals(AppUtils.getAndroidId(history), request.getHeader("deviceid"));
        waitUntil(() -> "No history yet".equals(latestDialogText()));
    }

    @Test
    public void endedSessionReturnsToLoginWithServerMessage() throws Exception {
        signIn("7", "tok-7");
        answer("getHistoryList", reply("8", "Your session has ended", "{}"));
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The reply is handled asynchronously, so the test waits for a started screen rather than
        // for the call.
        waitUntil(() -> shadowOf(history).peekNextStartedActivity() != null);

        Intent next = nextStarted(history);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Your session has ended", next.getStringExtra(Constants.EXTRA_MESSAGE));
        // Ending the session empties the stored token and removes the login result.
        assertEquals("", PrefsHelper.getStringSetting("token_login"));
        assertNull(PrefsHelper.getLoginResult());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("Your session has ended", latestDialogText());
        Button ok = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(login.getString(R.string.ok), ok.getText().toString());
        // Confirming only dismisses the message: no dialog remains, nothing is started, and the
        // login screen stays open.
        ok.performClick();
        idle();
        assertNull(latestDialogText());
        assertNull(nextStarted(login));
        assertFalse(login.isFinishing());
    }
}

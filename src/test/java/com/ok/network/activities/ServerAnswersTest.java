/*
 * Checks replies that several screens handle the same way; setUp signs each test in as user 7. One
 * test round-trips the two answer models through Java serialization. Another drives the news,
 * contact and history screens with replies whose status leads to the update dialog, a plain
 * message, or a logout back to login. The last shows that an HTTP error and an unreachable server
 * each lead to their own alert. tearDown resets the static Constants.androidVersion, which the
 * update reply sets.
 */
package com.ok.network.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ok.network.AppTestSupport;
import com.ok.network.R;
import com.ok.network.common.Constants;
import com.ok.network.common.PrefsHelper;
import com.ok.network.model.CommonResponseModel;
import com.ok.network.model.loginPageApi.LoginResponseModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** The answers every screen handles alike: update needed, session ended, other codes, failed calls. */
public class ServerAnswersTest extends AppTestSupport {

    @Before
    public void setUp() {
        signIn("7", "tok");
    }

    @After
    public void tearDown() {
        Constants.androidVersion = 0;
    }

    /**
     * Builds the screen and blocks until the endpoint's reply has been handled, so dialogs and
     * started screens can be checked right after.
     */
    private <T extends Activity> T open(Class<T> screen, String endpoint) throws Exception {
        T a = Robolectric.buildActivity(screen).setup().get();
        waitForAnswer(endpoint);
        return a;
    }

    /** Both answer models are Serializable, so one with its Result can go into a bundle and come back. */
    @Test
    public void answersWithTheirResultSerialize() throws Exception {
        String json = reply("1", "ok", "{\"user_id\":\"7\",\"total_amount\":\"12.5\",\"end_date\":\"2026-12-15\"}");
        // Copying through an object stream throws NotSerializableException if any nested model,
        // such as the Result, is not Serializable.
        CommonResponseModel common = (CommonResponseModel) copy(new Gson().fromJson(json, CommonResponseModel.class));
        assertEquals("12.5", common.getResult().getTotalAmount());
        LoginResponseModel login = (LoginResponseModel) copy(new Gson().fromJson(json, LoginResponseModel.class));
        assertEquals("7", login.getResult().getUserId());
    }

    private static Object copy(Serializable answer) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(answer);
        }
        // Reading the bytes back gives a separate object graph, whose field values must survive
        // the trip.
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    public void updateLogoutAndOtherCodesShowTheServersMessage() throws Exception {
        // A reply with status 7 shows its message and stores android_version as the int 42.
        answer("getNews", reply("7", "Please update", "{\"android_version\":\"42\"}"));
        open(NewsActivity.class, "getNews");
        assertEquals("Please update", latestDialogText());
        assertEquals(42, Constants.androidVersion);

        // A reply with status 0 shows the server's message as it is.
        answer("ContectUs", reply("0", "Try later", null));
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        ((TextView) contact.findViewById(R.id.etSubject)).setText("s");
        ((TextView) contact.findViewById(R.id.etMessage)).setText("m");
        contact.findViewById(R.id.btnSubmit).performClick();
        waitForAnswer("ContectUs");
        assertEquals("Try later", latestDialogText());

        // A reply with status 8 sends the screen to login with the message and clears the stored
        // login result.
        answer("getHistoryList", reply("8", "Signed in elsewhere", "{}"));
        HistoryActivity history = open(HistoryActivity.class, "getHistoryList");
        Intent next = nextStarted(history);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Signed in elsewhere", next.getStringExtra(Constants.EXTRA_MESSAGE));
        assertNull(PrefsHelper.getLoginResult());
    }

    @Test
    public void failedCallsShowTheirAlerts() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.tvUpdate).performClick(); // no answer set: HTTP 404
        waitForAnswer("UpdateProfile");
        assertEquals(profile.getString(R.string.something_went_wrong), latestDialogText());

        // With the server down the call fails instead of being answered, and the news screen shows
        // the maintenance text; waitUntil is used because the failure arrives asynchronously.
        server.shutdown();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitUntil(() -> news.getString(R.string.regular_maintenance_time).equals(latestDialogText()));
    }
}

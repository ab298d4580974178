package com.ok.network.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ok.network.AppTestSupport;
import com.ok.network.R;
import com.ok.network.common.Constants;
import com.ok.network.common.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The answers every screen handles alike: update needed, session ended, other codes, failed calls. */
public class ServerAnswersTest extends AppTestSupport {

    @Before
    public void setUp() {
        signIn("7", "tok");
    }

    @After
    public void tearDown() {
        Constants.retryCount = 0;
    }

    private <T extends Activity> T open(Class<T> screen, String endpoint) throws Exception {
        T a = Robolectric.buildActivity(screen).setup().get();
        waitForAnswer(endpoint);
        return a;
    }

    @Test
    public void updateLogoutAndOtherCodesShowTheServersMessage() throws Exception {
        answer("getNews", reply("7", "Please update", "{\"android_version\":\"42\"}"));
        open(NewsActivity.class, "getNews");
        assertEquals("Please update", latestDialogText());
        assertEquals(42, Constants.retryCount);

        answer("ContectUs", reply("0", "Try later", null));
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        ((TextView) contact.findViewById(R.id.etSubject)).setText("s");
        ((TextView) contact.findViewById(R.id.etMessage)).setText("m");
        contact.findViewById(R.id.btnSubmit).performClick();
        waitForAnswer("ContectUs");
        assertEquals("Try later", latestDialogText());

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

        server.shutdown();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitUntil(() -> news.getString(R.string.regular_maintenance_time).equals(latestDialogText()));
    }
}

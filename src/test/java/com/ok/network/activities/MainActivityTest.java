/*
 * Tests the main screen built on MainScreenSupport. Tab taps swap fragments and recolour labels,
 * and a late Home reply still shows its message after the user leaves Home. Back opens the exit
 * screen, and the Team card on Home jumps to the Team tab. Only an OK result for the network
 * request code refetches Home.
 */
package com.ok.network.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ok.network.R;
import com.ok.network.common.Constants;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import priledex.HomeFragment;
import priledex.MainScreenSupport;
import priledex.MoreFragment;
import priledex.SpinFragment;
import priledex.TeamFragment;

public class MainActivityTest extends MainScreenSupport {

    /**
     * TABS and LABELS are parallel: index i names a tab's container and the label inside it, in
     * the order Home, Spin, Team, More.
     */
    private static final int[] TABS = {R.id.llHome, R.id.llSpin, R.id.llTeam, R.id.llMore};
    private static final int[] LABELS = {R.id.tvHome, R.id.tvSpin, R.id.tvTeam, R.id.tvMore};

    /** Only the label of tab number lit is white; the others are navy. */
    static void assertHighlighted(MainActivity activity, int lit) {
        for (int i = 0; i < TABS.length; i++) {
            // The label is looked up inside its own tab, so the same id elsewhere on screen cannot
            // match.
            TextView label = activity.findViewById(TABS[i]).findViewById(LABELS[i]);
            int colour = activity.getColor(i == lit ? R.color.colorWhite : R.color.colornavyblue);
            assertEquals("tab " + i, colour, label.getCurrentTextColor());
        }
    }

    @Test
    public void tabsSwitchFragmentsAndHighlight() throws Exception {
        MainActivity activity = openMain(null);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertHighlighted(activity, 0);
        Class<?>[] fragments = {SpinFragment.class, TeamFragment.class, MoreFragment.class, HomeFragment.class};
        // order[i] is the tab tapped in step i, and fragments[i] is what it must show. 1 gives
        // Spin, 2 Team, 3 More, and 0 returns to Home, so both leaving Home and coming back to it
        // are checked.
        int[] order = {1, 2, 3, 0};
        for (int i = 0; i < order.length; i++) {
            activity.findViewById(TABS[order[i]]).performClick();
            idle();
            assertEquals(fragments[i], shown(activity).getClass());
            assertHighlighted(activity, order[i]);
        }
    }

    @Test
    public void homeAnswerArrivingAfterLeavingHomeShowsItsMessage() throws Exception {
        // The answer comes late, after the user has left Home for Spin.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request gets status 0 with a one-second header delay, long enough for the
                // Spin tap to land first.
                return new MockResponse().setBody(reply("0", "Down for maintenance", null)).setHeadersDelay(1, TimeUnit.SECONDS);
            }
        });
        MainActivity activity = openMain(null);
        activity.findViewById(R.id.llSpin).performClick();
        idle();
        waitUntil(() -> "Down for maintenance".equals(latestDialogText()));
        // Showing the message does not pull the user back to Home.
        assertTrue(shown(activity) instanceof SpinFragment);
    }

    @Test
    public void backOpensExitScreen() throws Exception {
        MainActivity activity = openMain(null);
        activity.onBackPressed();
        assertEquals(ExitAppActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Back starts the exit screen without finishing main, which stays open underneath.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void homeTeamCardOpensTeamTab() throws Exception {
        MainActivity activity = openMain(null);
        tap(activity, R.id.cardllTeam);
        idle();
        assertTrue(shown(activity) instanceof TeamFragment);
        // Team is index 2 in TABS, so its label must be the lit one.
        assertHighlighted(activity, 2);
    }

    @Test
    public void onlyOkResultOfNetworkScreenFetchesHomeAgain() throws Exception {
        answer("getHomeDetails", home("1", "0", false, "0", "0/0", "[]"));
        MainActivity activity = openMain(null);
        waitForAnswer("getHomeDetails");
        activity.onActivityResult(Constants.networkRequestCode, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(Constants.cameraRequestCode, Activity.RESULT_OK, null);
        // Waits long enough for any refetch to reach the server. Only the first Home request is
        // expected, since a cancelled network result and an OK camera result must both be ignored.
        Thread.sleep(300);
        assertEquals(1, server.getRequestCount());
        activity.onActivityResult(Constants.networkRequestCode, Activity.RESULT_OK, null);
        // An OK result for the network request code triggers a second getHomeDetails.
        waitForAnswer("getHomeDetails");
    }
}

/*
 * Tests the home tab of the main screen against canned getHomeDetails replies. It covers the
 * balance, the rate and team counts, and the mining countdown run on Robolectric's virtual clock.
 * It also covers the settling of an ended session, updates pushed through the application socket,
 * and the dialogs and screens opened from the tab. It ends with the reply codes for refusal,
 * maintenance and an ended session. Most tests open MainActivity after queueing an answer and wait
 * for it, because replies are handled off the main thread before the views change.
 */
package priledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ok.network.MyApplicationClass;
import com.ok.network.R;
import com.ok.network.activities.LoginActivity;
import com.ok.network.activities.MainActivity;
import com.ok.network.activities.NetworkActivity;
import com.ok.network.activities.ShareAppActivity;
import com.ok.network.common.Constants;
import com.ok.network.common.PrefsHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import io.socket.emitter.Emitter;
import okhttp3.mockwebserver.RecordedRequest;

public class HomeFragmentTest extends MainScreenSupport {

    private MainActivity openHome(String answer) throws Exception {
        answer("getHomeDetails", answer);
        MainActivity activity = openMain(null);
        // Blocks until the server has answered getHomeDetails, so callers can read the views that
        // depend on it.
        waitForAnswer("getHomeDetails");
        return activity;
    }

    private static String shownText(MainActivity activity, int id) {
        return text(activity, id).getText().toString();
    }

    private static void advance(int seconds) {
        // Moves the main looper's clock forward so that delayed ticks of the countdown run,
        // without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Turns a shown "HH:MM:SS" into seconds, for example "02:00:00" gives 2 × 3600 = 7200.
     */
    private static int seconds(String hms) {
        String[] p = hms.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
    }

    private static long dialogsWith(int id) {
        // Counts every dialog shown so far in the test whose content holds the view, including
        // ones already closed.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(id) != null).count();
    }

    @Test
    public void homeDetailsFillBalanceRateAndTeamCounts() throws Exception {
        answer("getHomeDetails", home("12.5", "36", false, "0", "2/5", "[]"));
        MainActivity activity = openMain(null);
        RecordedRequest request = takeRequest("getHomeDetails");
        assertEquals("7", form(request).get("user_id"));
        assertEquals("tok-7", request.getHeader("token"));
        // The balance is shown with three decimals, so 12.5 appears as "12.500"; the wait is
        // needed because the reply is applied after the request returns.
        waitUntil(() -> shownText(activity, R.id.tvTotalBalance).equals("12.500"));
        assertEquals("+ 36 OK/hr", shownText(activity, R.id.tvEarningRate));
        assertEquals("2", shownText(activity, R.id.tvActiveUser));
        assertEquals("5", shownText(activity, R.id.tvTotalUser));
        // Not mining, so the countdown stays hidden.
        assertEquals(View.GONE, text(activity, R.id.tvTime).getVisibility());
        assertEquals("1", PrefsHelper.getStringSetting("BUTTON_ENABLE"));
        assertEquals("500", PrefsHelper.getStringSetting("MIN_WITHDRAW"));
    }

    @Test
    public void miningButtonStartsSessionAndCountdownGrowsBalance() throws Exception {
        MainActivity activity = openHome(home("10", "0", false, "0", "0/0", "[]"));
        // A rate of 3600 per hour is one coin per second, and 86400000 ms is a 24-hour session,
        // which is why more than 86390 seconds should be left when it is first read.
        answer("turnOnMining", home("10", "3600", true, "86400000", "0/0", "[]"));
        tap(activity, R.id.ivMining);
        idle();
        assertEquals("7", form(takeRequest("turnOnMining")).get("user_id"));
        waitUntil(() -> text(activity, R.id.tvTime).getVisibility() == View.VISIBLE);
        double before = Double.parseDouble(shownText(activity, R.id.tvTotalBalance));
        int left = seconds(shownText(activity, R.id.tvTime));
        assertTrue(left > 86390);
        // Three virtual seconds give at least two ticks; the balance must grow by exactly one per
        // tick, within 0.0005 for the three-decimal display.
        advance(3);
        int ticks = left - seconds(shownText(activity, R.id.tvTime));
        assertTrue(ticks >= 2);
        assertEquals(before + ticks, Double.parseDouble(shownText(activity, R.id.tvTotalBalance)), 0.0005);
        assertFalse(shown(activity).requireView().findViewById(R.id.ivMining).isEnabled());
    }

    @Test
    public void finishedSessionIsSettledWithItsTotal() throws Exception {
        // Mining with a negative time left (-5000 ms) means the session is over, so the app
        // reports userCronForMining with the current total of 12.5 and asks the user to start
        // again.
        MainActivity activity = openHome(home("12.5", "36", true, "-5000", "0/0", "[]"));
        Map<String, String> fields = form(takeRequest("userCronForMining"));
        assertEquals("7", fields.get("user_id"));
        assertEquals("12.5", fields.get("total_amount"));
        assertEquals(activity.getString(R.string.click_Ok_to_start_mining), shownText(activity, R.id.tvTimeMessage));
    }

    @Test
    public void socketHomeDetailsUpdateTheScreen() throws Exception {
        MainActivity activity = openHome(home("1", "0", false, "0", "0/0", "[]"));
        MyApplicationClass app = (MyApplicationClass) RuntimeEnvironment.getApplication();
        JSONObject event = new JSONObject(home("20", "72", true, "7200000", "3/9", "[]"));
        // Calls the socket's listeners directly, which is what an incoming getHomeDetails event
        // does, without a socket server.
        for (Emitter.Listener listener : app.getSocket().listeners("getHomeDetails")) listener.call(event);
        idle();
        assertEquals("3", shownText(activity, R.id.tvActiveUser));
        assertEquals("9", shownText(activity, R.id.tvTotalUser));
        assertEquals("+ 72 OK/hr", shownText(activity, R.id.tvEarningRate));
        // 7200000 ms is two hours; the balance of 20.020 is 20 plus 72 / 3600 = 0.02, one second's
        // share of the hourly rate.
        assertEquals("02:00:00", shownText(activity, R.id.tvTime));
        assertEquals("20.020", shownText(activity, R.id.tvTotalBalance));
    }

    @Test
    public void countdownKeptThroughTelegramAddsNoBackgroundCoins() throws Exception {
        answer("getHomeDetails", home("10", "3600", true, "3600000", "0/0", "[]"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitForAnswer("getHomeDetails");
        // Two seconds at 3600 per hour bring the balance from 10 to about 12; the stop and restart
        // that follow must not add coins for the time spent away, so the stored balance stays 12
        // give or take 1.
        advance(2);
        tap(main.get(), R.id.ivTelegram);
        main.pause().stop().restart().start().resume();
        assertEquals(12, PrefsHelper.getFloatPref("currentBalance"), 1);
    }

    @Test
    public void detailsAnsweredAfterLeavingHomeStartNoCountdown() throws Exception {
        // getHomeDetails is answered late, so the reply lands after the More tab has replaced
        // home.
        slow.add("getHomeDetails");
        answer("getHomeDetails", home("10", "3600", true, "3600000", "0/0", "[]"));
        MainActivity activity = openMain(null);
        activity.findViewById(R.id.llMore).performClick();
        idle();
        waitUntil(() -> PrefsHelper.getFloatPref("currentBalance") >= 10f);
        advance(3);
        // The balance is stored once the late reply arrives, but three more seconds leave it at
        // 10, which shows no countdown was started for the hidden tab.
        assertEquals(10f, PrefsHelper.getFloatPref("currentBalance"), 0);
    }

    @Test
    public void reconnectChecksEndWithTheFragment() throws Exception {
        MainActivity activity = openHome(home("1", "0", false, "0", "0/0", "[]"));
        HomeFragment home = (HomeFragment) shown(activity);
        // Message 0 is the fragment's pending reconnect check; it is still queued because the test
        // socket server never answers.
        assertTrue(home.handler.hasMessages(0)); // the socket server of the tests never answers
        activity.findViewById(R.id.llSpin).performClick();
        idle();
        // Switching to the spin tab must remove the pending check, so no check runs for the
        // fragment after it is gone.
        assertFalse(home.handler.hasMessages(0));
    }

    @Test
    public void firstTimeMessageShowsOnceUntilOk() throws Exception {
        // An empty ISFIRSTTIME makes the first-time dialog show; the shared set-up stores "false"
        // to keep it away in other tests.
        PrefsHelper.storeString("ISFIRSTTIME", "");
        answer("getHomeDetails", home("1", "0", false, "0", "0/0", "[]"));
        openMain(null);
        Dialog first = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btnOK) != null).findFirst().get();
        assertTrue(first.isShowing());
        first.findViewById(R.id.btnOK).performClick();
        assertFalse(first.isShowing());
        assertEquals("false", PrefsHelper.getStringSetting("ISFIRSTTIME"));
        openMain(null);
        // The count includes the dialog already closed, so a total of 1 means the second opening
        // showed no new one.
        assertEquals(1, dialogsWith(R.id.btnOK));
    }

    @Test
    public void helpOpensAndClosesItsDialog() throws Exception {
        MainActivity activity = openHome(home("1", "0", false, "0", "0/0", "[]"));
        tap(activity, R.id.ivHelp);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.ivClose).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void inviteOpensShareScreen() throws Exception {
        MainActivity activity = openHome(home("1", "0", false, "0", "0/0", "[]"));
        tap(activity, R.id.llInvite);
        idle();
        assertEquals(ShareAppActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void goingOfflineWhileCountingOpensNetworkScreenWhoseRetryRefetches() throws Exception {
        MainActivity activity = openHome(home("1", "36", true, "3600000", "0/0", "[]"));
        // Going offline while the countdown runs is caught on the next tick, which starts the
        // network screen for a result.
        setOnline(false);
        advance(1);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NetworkActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(Constants.networkRequestCode, started.requestCode);

        NetworkActivity network = Robolectric.buildActivity(NetworkActivity.class, started.intent).setup().get();
        network.findViewById(R.id.tvTryAgain).performClick();
        // Try again while still offline keeps the network screen open; once online it finishes
        // with RESULT_OK.
        assertFalse(network.isFinishing());
        setOnline(true);
        network.findViewById(R.id.tvTryAgain).performClick();
        assertTrue(network.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(network).getResultCode());

        // Passing that result back to the main screen makes it fetch the home details again, which
        // the wait below confirms.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(network).getResultIntent());
        waitForAnswer("getHomeDetails");
    }

    @Test
    public void refusedOrFailedDetailsShowTheirMessageAndEndedSessionLogsOut() throws Exception {
        // Status "0" shows the server's own message, and a reply that is not JSON shows the
        // maintenance text instead.
        openHome(reply("0", "Try later", null));
        assertEquals("Try later", latestDialogText());
        MainActivity failed = openHome("not json");
        assertEquals(failed.getString(R.string.regular_maintenance_time), latestDialogText());
        // Status "8" ends the session: the user id and saved login are cleared and the login
        // screen opens with the server's message.
        MainActivity ended = openHome(reply("8", "Session ended", null));
        Intent login = nextStarted(ended);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Session ended", login.getStringExtra(Constants.EXTRA_MESSAGE));
        assertEquals("", PrefsHelper.getStringSetting("USERS_ID"));
        assertNull(PrefsHelper.getLoginResult());
    }
}

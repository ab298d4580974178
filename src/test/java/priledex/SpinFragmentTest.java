/*
 * Tests the Spin tab of the main screen against the test server that MainScreenSupport provides.
 * Each test first stores spin details in preferences, the way the home details answer would, then
 * opens the main screen and switches tabs, so the fragment starts from that state. Spins go
 * through the wheel's own listener, and virtual time on the main looper lets the wheel stop before
 * the request and its answer are checked. The checks cover the posted form, the reward screen that
 * follows, the texts for the stored counts, and the dialogs shown on failure.
 */
package priledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.ok.network.R;
import com.ok.network.activities.MainActivity;
import com.ok.network.activities.RewardCollectActivity;
import com.ok.network.common.PrefsHelper;
import com.ok.network.model.AllObjectDetailsModel;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import rubikstudio.library.LuckyWheelView;

public class SpinFragmentTest extends MainScreenSupport {

    /**
     * The zone at construction is put back after each test, because one test switches to UTC to
     * fix the displayed time.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Stores spin data as the home details answer does, then opens the Spin tab. */
    private MainActivity openSpin(String count, String left, String lastDate) throws Exception {
        // last_spin_date is spliced in raw, so callers pass either a quoted string or the JSON
        // literal null, while the other two values are always quoted. Saving before openMain lets
        // the fragment find this state when it appears.
        PrefsHelper.saveSpinDetails(new Gson().fromJson("{\"spin_count\":\"" + count + "\",\"reaming_spin\":\"" + left
                + "\",\"last_spin_date\":" + lastDate + "}", AllObjectDetailsModel.class));
        MainActivity activity = openMain(null);
        activity.findViewById(R.id.llSpin).performClick();
        idle();
        assertTrue(shown(activity) instanceof SpinFragment);
        return activity;
    }

    /** Spins the wheel; returns the index the wheel reported to the fragment's listener. */
    private static int spin(MainActivity activity) throws Exception {
        LuckyWheelView wheel = shown(activity).requireView().findViewById(R.id.luckyWheel);
        // The fragment's own listener is read from the wheel's private field and wrapped, so the
        // fragment still gets the result while the test records the index. The index stays -1 if
        // the wheel never reports.
        Field field = LuckyWheelView.class.getDeclaredField("listener");
        field.setAccessible(true);
        LuckyWheelView.LuckyRoundItemSelectedListener listener = (LuckyWheelView.LuckyRoundItemSelectedListener) field.get(wheel);
        int[] index = {-1};
        wheel.setLuckyRoundItemSelectedListener(i -> listener.LuckyRoundItemSelected(index[0] = i));
        tap(activity, R.id.tvSpin);
        // Five seconds of virtual time let the spin animation finish and the result reach the
        // listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        return index[0];
    }

    @Test
    public void spinPostsTheChosenPointsAndOpensRewardScreen() throws Exception {
        // The answer marks the spins as used up, so the stored details must change afterwards.
        answer("updateSpinPoint", reply("1", "ok", "{\"getSpinData\":{\"spin_count\":\"false\",\"reaming_spin\":\"0\"}}"));
        MainActivity activity = openSpin("true", "3", "null");
        int index = spin(activity);
        Map<String, String> fields = form(takeRequest("updateSpinPoint"));
        assertEquals("7", fields.get("user_id"));
        String won = fields.get("won_point");
        assertTrue(index >= 0 && index <= 10);
        // The points follow the index: index 0 gives 2, index 4 gives 10, and index 10 gives 22.
        assertEquals(String.valueOf(2 * index + 2), won);
        Intent[] next = new Intent[1];
        // The next activity can start later than the spin, so the test polls until one is
        // recorded.
        waitUntil(() -> (next[0] = nextStarted(activity)) != null);
        assertEquals(RewardCollectActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(won, next[0].getStringExtra("reward"));
        // The spin_count from the answer's getSpinData has replaced the stored "true".
        assertEquals("false", PrefsHelper.getSpinDetails().getSpinCount());
    }

    @Test
    public void answerAfterLeavingTheSpinTabIsShown() throws Exception {
        answer("updateSpinPoint", reply("0", "No spins left today", null));
        MainActivity activity = openSpin("true", "3", "null");
        // The spin is tapped and the tab is left at once, before the wheel stops and before any
        // answer arrives.
        tap(activity, R.id.tvSpin);
        activity.findViewById(R.id.llMore).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForAnswer("updateSpinPoint");
        // The failure message still reaches a dialog, even though the Spin fragment is no longer
        // shown.
        assertEquals("No spins left today", latestDialogText());
    }

    @Test
    public void rebuiltViewKeepsTwelvePrizes() throws Exception {
        MainActivity activity = openSpin("true", "3", "null");
        // After the view is rebuilt, the wheel must still hold exactly twelve prizes.
        rebuildView(activity);
        Field items = LuckyWheelView.class.getDeclaredField("items");
        items.setAccessible(true);
        assertEquals(12, ((List<?>) items.get(shown(activity).requireView().findViewById(R.id.luckyWheel))).size());
    }

    @Test
    public void storedSpinDataShowsCountDateAndButton() throws Exception {
        // UTC keeps the stored time unshifted, so 20:05 is shown as 08:05 PM.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        MainActivity activity = openSpin("true", "3", "\"2026-12-14 20:05:00\"");
        assertEquals("3 spins remaining", text(activity, R.id.tvRemainingspinCount).getText().toString());
        assertEquals("14-12-2026", text(activity, R.id.tvDate).getText().toString());
        assertEquals("08:05 PM", text(activity, R.id.tvTime).getText().toString());
        assertEquals(View.VISIBLE, text(activity, R.id.tvSpin).getVisibility());

        // With no spins left, the count text ends with the try-again note and the spin button is
        // hidden; with a null last date, the date row is hidden too.
        activity = openSpin("false", "0", "null");
        assertEquals("0 spins remaining, try again tomorrow", text(activity, R.id.tvRemainingspinCount).getText().toString());
        assertEquals(View.GONE, text(activity, R.id.tvSpin).getVisibility());
        assertEquals(View.GONE, shown(activity).requireView().findViewById(R.id.llSpinDate).getVisibility());

        // The same spin_count "true" with 4 left gives the "Available spins" wording instead of
        // the one seen for 3.
        activity = openSpin("true", "4", "null");
        assertEquals("Available spins: 4", text(activity, R.id.tvRemainingspinCount).getText().toString());
    }

    @Test
    public void offlineOrFailedSpinOpensNoRewardScreen() throws Exception {
        MainActivity activity = openSpin("true", "3", "null");
        // While offline, the spin ends in the network error dialog.
        setOnline(false);
        spin(activity);
        assertEquals(activity.getString(R.string.error_network), latestDialogText());
        setOnline(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        spin(activity);
        waitForAnswer("updateSpinPoint");
        // No answer is registered for updateSpinPoint here, and the online spin ends in the
        // generic error dialog.
        assertEquals(activity.getString(R.string.something_went_wrong), latestDialogText());
        assertEquals(2, server.getRequestCount());
        // Neither failure opens the reward screen.
        assertNull(nextStarted(activity));
    }
}

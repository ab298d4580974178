/*
 * Tests the mining history screen against one getHistoryList reply built by answerHistory. Its
 * data array, mining flag and remaining seconds vary per test, while the totals stay fixed at 12.5
 * total, 0.25 current and 3600 per hour. setUp forces UTC so dates render the same on every
 * machine, and tearDown restores the zone saved in the field. open queues the reply, builds the
 * screen and waits for the request, so every test starts from a loaded screen.
 */
package com.ok.network.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ok.network.AppTestSupport;
import com.ok.network.R;
import com.ok.network.common.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;
import java.util.TimeZone;

public class HistoryActivityTest extends AppTestSupport {
    /**
     * Captured at construction, before setUp changes the default, so tearDown can put the
     * machine's zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        signIn("7", "tok");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void answerHistory(String data, boolean mining, String remaining) {
        answer("getHistoryList", reply("1", "ok", "{\"data\":[" + data + "],\"total_point\":\"12.5\",\"current_mining\":\"0.25\","
                + "\"per_hour_mining\":\"3600\",\"is_mining\":" + mining + ",\"remaining_second\":\"" + remaining + "\"}"));
    }

    private HistoryActivity open(String data, boolean mining, String remaining) throws Exception {
        answerHistory(data, mining, remaining);
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        waitForAnswer("getHistoryList");
        return a;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static float number(View v, int id) {
        // Keeps only digits and dots before parsing, so "12.500 OK" reads as 12.5 and "+0.250" as
        // 0.25. Any minus sign would be dropped too.
        return Float.parseFloat(text(v, id).replaceAll("[^0-9.]", ""));
    }

    @Test
    public void showsSettledSessionsAndBalances() throws Exception {
        HistoryActivity a = open("{\"start_date\":\"2026-12-01 08:00:00\",\"end_date\":\"2026-12-02 20:30:00\",\"point\":2.5}", false, "0");
        RecyclerView list = a.findViewById(R.id.rvHistory);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the native ad shows above the list
        assertEquals(View.VISIBLE, a.findViewById(R.id.llMainSelection).getVisibility());
        waitUntil(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        // With the zone at UTC, 2026-12-01 08:00:00 shows as 01-12-2026 08:00 AM, and 20:30 on the
        // next day shows as 08:30 PM. The row therefore uses day-month-year and a 12-hour clock.
        assertEquals("01-12-2026 08:00 AM", text(row, R.id.tvStartDate));
        assertEquals("02-12-2026 08:30 PM", text(row, R.id.tvEndDate));
        assertEquals("+2.500", text(row, R.id.tvPoint));
        // Amounts show with three decimals: total_point "12.5" becomes 12.500 with an OK suffix,
        // and the current and session points get a plus sign.
        assertEquals("12.500 OK", text(a.getWindow().getDecorView(), R.id.tvTotalBalance));
        assertEquals("+0.250", text(a.getWindow().getDecorView(), R.id.tvCurrentBalance));
        assertEquals(View.GONE, a.findViewById(R.id.tvHistoryNotFound).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llCurrentMining).getVisibility());
    }

    @Test
    public void emptyHistoryShowsNotFound() throws Exception {
        HistoryActivity a = open("", false, "0");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvHistoryNotFound).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rvHistory).getVisibility());
    }

    @Test
    public void answerWithoutCurrentMiningShowsTheTotal() throws Exception {
        // This reply leaves out current_mining, per_hour_mining and remaining_second, and the
        // screen is still expected to show the total.
        answer("getHistoryList", reply("1", "ok", "{\"data\":[],\"total_point\":\"12.5\",\"is_mining\":false}"));
        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        waitForAnswer("getHistoryList");
        assertEquals("12.500 OK", text(a.getWindow().getDecorView(), R.id.tvTotalBalance));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvHistoryNotFound).getVisibility());
    }

    @Test
    public void closedScreenStopsCounting() throws Exception {
        answerHistory("", true, "60000");
        ActivityController<HistoryActivity> screen = Robolectric.buildActivity(HistoryActivity.class).setup();
        waitForAnswer("getHistoryList");
        // Once the screen is destroyed, the currentBalance preference must not change over the
        // next three seconds, so the per-second count stops with the screen.
        screen.pause().stop().destroy();
        float balance = PrefsHelper.getFloatPref("currentBalance");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(balance, PrefsHelper.getFloatPref("currentBalance"), 0);

        // closed before its answer arrives
        slow.add("getHistoryList");
        // Resetting to 0 makes the wait below see a fresh write from the late answer instead of
        // the value left by the first half.
        PrefsHelper.saveFloat("currentBalance", 0f);
        Robolectric.buildActivity(HistoryActivity.class).setup().pause().stop().destroy();
        // The answer is held back until after destroy. It is still expected to store the total of
        // 12.5, and nothing further may be added afterwards.
        waitUntil(() -> PrefsHelper.getFloatPref("currentBalance") >= 12.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(12.5f, PrefsHelper.getFloatPref("currentBalance"), 0);
    }

    @Test
    public void runningSessionCountsUpThenReportsTheBalance() throws Exception {
        HistoryActivity a = open("", true, "2500");
        View root = a.getWindow().getDecorView();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llCurrentMining).getVisibility());
        float total = number(root, R.id.tvTotalBalance), current = number(root, R.id.tvCurrentBalance);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // 3600 an hour: one a second
        assertEquals(total + 1, number(root, R.id.tvTotalBalance), 0.001);
        assertEquals(current + 1, number(root, R.id.tvCurrentBalance), 0.001);

        // Queued only now, after the first second, so the report that follows within three seconds
        // gets this reply.
        answer("userCronForMining", reply("1", "ok", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Map<String, String> fields = form(takeRequest("userCronForMining"));
        assertEquals("7", fields.get("user_id"));
        // The reported total_amount must equal the total on screen when the report went out,
        // within 0.001.
        assertEquals(number(root, R.id.tvTotalBalance), Float.parseFloat(fields.get("total_amount")), 0.001);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the answer was handled
    }
}

/*
 * Tests the Team tab, whose list and counts come from the getHomeDetails answer and later from
 * socket pushes of the same event. openTeam registers that answer, opens the main screen, switches
 * tabs and waits until the answer has been received. Rows are read from the RecyclerView after a
 * short idle, so it has laid them out first. Tapping a row sends a pingNoti reminder, and the
 * reply text ends up in a dialog. push calls the app socket's listeners directly, so updates
 * arrive without any connection.
 */
package priledex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ok.network.MyApplicationClass;
import com.ok.network.R;
import com.ok.network.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import io.socket.emitter.Emitter;

public class TeamFragmentTest extends MainScreenSupport {

    /**
     * Grace is built with 1 and shows as mining; Alan is built with 0 and shows as not mining.
     */
    private static final String TEAM = "[" + member(11, "Grace", 1) + "," + member(12, "Alan", 0) + "]";

    private MainActivity openTeam(String team, String counts) throws Exception {
        // counts reads as "active/total": "1/2" shows 1 active and 2 members.
        answer("getHomeDetails", home("1", "0", false, "0", counts, team));
        MainActivity activity = openMain(null);
        activity.findViewById(R.id.llTeam).performClick();
        idle();
        takeRequest("getHomeDetails");
        waitForAnswer("getHomeDetails");
        return activity;
    }

    private static RecyclerView list(MainActivity activity) {
        // A short idle lets the RecyclerView bind and lay out its rows before their children are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shown(activity).requireView().findViewById(R.id.rvTeam);
    }

    private static String row(MainActivity activity, int position, int id) {
        // position is a child index of the laid-out list; with these short lists every row is on
        // screen, so it matches the row's place in the team.
        return ((TextView) list(activity).getChildAt(position).findViewById(id)).getText().toString();
    }

    private static void push(String answer) throws Exception {
        MyApplicationClass app = (MyApplicationClass) RuntimeEnvironment.getApplication();
        // Every listener the app registered for getHomeDetails receives the JSON as if the server
        // had pushed it, and the idle then lets the screen apply it.
        for (Emitter.Listener listener : app.getSocket().listeners("getHomeDetails")) listener.call(new JSONObject(answer));
        idle();
    }

    @Test
    public void teamListAndCountsComeFromHomeDetails() throws Exception {
        MainActivity activity = openTeam(TEAM, "1/2");
        assertEquals(2, list(activity).getChildCount());
        assertEquals("Grace", row(activity, 0, R.id.tvName));
        assertEquals(activity.getString(R.string.mining_now), row(activity, 0, R.id.tvStatus));
        assertEquals("Alan", row(activity, 1, R.id.tvName));
        assertEquals(activity.getString(R.string.not_mining), row(activity, 1, R.id.tvStatus));
        assertEquals("2 members", text(activity, R.id.tvTotalUser).getText().toString());
        // The active count comes from the first half of counts, and the wording stays "members"
        // even for one.
        assertEquals("1 members", text(activity, R.id.tvActiveUser).getText().toString());
        assertEquals(View.GONE, text(activity, R.id.tvEarningTeamNotFound).getVisibility());
    }

    @Test
    public void tappingMemberSendsReminderAndShowsAnswer() throws Exception {
        answer("pingNoti", reply("1", "Reminder sent to Alan", null));
        MainActivity activity = openTeam(TEAM, "1/2");
        list(activity).getChildAt(1).performClick();
        Map<String, String> fields = form(takeRequest("pingNoti"));
        assertEquals("7", fields.get("main_user_id"));
        // user_id is the id of the tapped row's member, 12 for Alan.
        assertEquals("12", fields.get("user_id"));
        waitUntil(() -> "Reminder sent to Alan".equals(latestDialogText()));
    }

    @Test
    public void refusedOrFailedReminderShowsItsMessage() throws Exception {
        MainActivity activity = openTeam(TEAM, "1/2");
        // No pingNoti answer is registered yet, so the first tap ends in the generic error; after
        // that, a refusal with status 0 shows its own message.
        list(activity).getChildAt(0).performClick();
        waitForAnswer("pingNoti");
        assertEquals(activity.getString(R.string.something_went_wrong), latestDialogText());
        answer("pingNoti", reply("0", "Already reminded today", null));
        list(activity).getChildAt(0).performClick();
        waitForAnswer("pingNoti");
        assertEquals("Already reminded today", latestDialogText());
    }

    @Test
    public void emptyTeamShowsTextAndSocketUpdatesReplaceList() throws Exception {
        MainActivity activity = openTeam("[]", "0/0");
        assertEquals(View.VISIBLE, text(activity, R.id.tvEarningTeamNotFound).getVisibility());
        // An empty team hides the list and shows the not-found text instead.
        assertEquals(View.GONE, list(activity).getVisibility());

        // A push replaces both the list and the counts: "0/3" shows 3 members and hides the
        // not-found text.
        push(home("1", "0", false, "0", "0/3", "[" + member(13, "Ada", 0) + "]"));
        assertEquals(1, list(activity).getChildCount());
        assertEquals("Ada", row(activity, 0, R.id.tvName));
        assertEquals("3 members", text(activity, R.id.tvTotalUser).getText().toString());
        assertEquals(View.GONE, text(activity, R.id.tvEarningTeamNotFound).getVisibility());

        push(home("1", "0", false, "0", "0/3", TEAM));
        assertEquals(2, list(activity).getChildCount());
        assertEquals("Grace", row(activity, 0, R.id.tvName));

        // An empty list in a push brings the not-found text back.
        push(home("1", "0", false, "0", "0/0", "[]"));
        assertEquals(View.VISIBLE, text(activity, R.id.tvEarningTeamNotFound).getVisibility());

        push(home("1", "0", false, "0", "0/4", TEAM));
        // A team of null is treated like an empty one, while its counts still update to 5 members.
        push(home("1", "0", false, "0", "0/5", "null"));
        assertEquals("5 members", text(activity, R.id.tvTotalUser).getText().toString());
        assertEquals(View.VISIBLE, text(activity, R.id.tvEarningTeamNotFound).getVisibility());
    }
}

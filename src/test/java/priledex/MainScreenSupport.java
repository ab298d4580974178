/*
 * Sets up the main screen's tests and gives them shared helpers. Before each test it signs in user
 * 7 with token tok-7, marks the first-time message as seen, goes online and allows the network
 * screen. The helpers build getHomeDetails reply bodies and team entries and open MainActivity.
 * Others find, rebuild or tap views inside the fragment shown in fmContainer.
 */
package priledex;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ok.network.AppTestSupport;
import com.ok.network.R;
import com.ok.network.activities.MainActivity;
import com.ok.network.common.Constants;
import com.ok.network.common.PrefsHelper;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Shared set-up for the main screen's tests: a signed-in user (id 7) past the first-time message,
 * online, and getHomeDetails answers.
 */
public abstract class MainScreenSupport extends AppTestSupport {

    @Before
    public void signedInAndOnline() {
        signIn("7", "tok-7");
        PrefsHelper.storeString("ISFIRSTTIME", "false");
        setOnline(true);
        // The flag is static and so outlives a test; resetting it keeps a value set by one test
        // from changing the next.
        Constants.suppressNetworkScreen = false;
    }

    /** A getHomeDetails answer; team is the JSON list of ref_data. */
    protected static String home(String total, String rate, boolean mining, String remainingMs, String counts, String team) {
        // counts is "active/total", for example "2/5" gives ref_user_count 2 and
        // ref_total_user_count 5; a value with no slash has no second part and fails.
        String[] c = counts.split("/");
        return reply("1", "ok", "{\"total_amount\":\"" + total + "\",\"per_hour_mining\":\"" + rate + "\",\"is_mining\":" + mining
                + ",\"remaining_second\":\"" + remainingMs + "\",\"total_sec\":\"0\",\"ref_user_count\":\"" + c[0]
                + "\",\"ref_total_user_count\":\"" + c[1] + "\",\"is_buttonenable\":\"1\",\"minimum_withdrow\":\"500\",\"ref_data\":" + team + "}");
    }

    /**
     * Builds one ref_data entry as JSON, with a numeric user_id, an empty last name and username
     * "u" plus the id, for example member(3, "Bo", 1) gives username "u3" and is_active 1.
     */
    protected static String member(int id, String fname, int active) {
        return "{\"user_id\":" + id + ",\"fname\":\"" + fname + "\",\"lname\":\"\",\"username\":\"u" + id
                + "\",\"is_active\":" + active + ",\"ping_count\":\"0\"}";
    }

    protected MainActivity openMain(Intent intent) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Drains the main looper after setup so work posted during start-up has run, but replies
        // handled off the main thread may still be pending.
        idle();
        return activity;
    }

    protected static Fragment shown(MainActivity activity) {
        // The fragment now in the container, or null when none is attached.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fmContainer);
    }

    /** A text view of the shown fragment (tab labels share some ids with fragment views). */
    protected static TextView text(MainActivity activity, int id) {
        // Searching the fragment's view rather than the activity avoids matching a tab label that
        // uses the same id.
        return shown(activity).requireView().findViewById(id);
    }

    /** Detaches and attaches the shown fragment, so the same instance builds its view again. */
    protected static void rebuildView(MainActivity activity) {
        Fragment fragment = shown(activity);
        // commitNow makes the detach complete before the attach starts, so the view really is torn
        // down and built again.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    protected static void tap(MainActivity activity, int id) {
        // Looked up inside the shown fragment for the same reason as in text, since an
        // activity-wide search could reach a tab view.
        View view = shown(activity).requireView().findViewById(id);
        view.performClick();
    }
}

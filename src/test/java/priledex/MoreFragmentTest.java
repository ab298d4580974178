/*
 * Tests the More tab's menu: each row's label and the screen it opens, and the logout flow. Each
 * test opens MainActivity and switches to More. Rows are reached by scrolling the RecyclerView so
 * that a view holder exists for the position. Logout goes through a confirmation dialog and a
 * logout request. Success clears the stored session and opens login, while a declined, refused or
 * offline attempt keeps the user signed in.
 */
package priledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ok.network.R;
import com.ok.network.activities.ContactUsActivity;
import com.ok.network.activities.HistoryActivity;
import com.ok.network.activities.HowItWorksActivity;
import com.ok.network.activities.LoginActivity;
import com.ok.network.activities.MainActivity;
import com.ok.network.activities.NewsActivity;
import com.ok.network.activities.ProfileActivity;
import com.ok.network.activities.ShareAppActivity;
import com.ok.network.activities.WebViewActivity;
import com.ok.network.activities.WithdrawActivity;
import com.ok.network.common.Constants;
import com.ok.network.common.PrefsHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

public class MoreFragmentTest extends MainScreenSupport {

    /**
     * Position of the logout row, the last of nine rows after the eight screen rows at 0 to 7.
     */
    private static final int LOGOUT = 8;

    private MainActivity openMore() throws Exception {
        MainActivity activity = openMain(null);
        activity.findViewById(R.id.llMore).performClick();
        idle();
        return activity;
    }

    /** Scrolls the menu to the row and returns it. */
    private static View row(MainActivity activity, int position) {
        RecyclerView list = shown(activity).requireView().findViewById(R.id.rvMore);
        // A row only has a view holder once it is laid out, so the list scrolls to it and the
        // looper runs briefly; without this, findViewHolderForAdapterPosition returns null for
        // rows off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Dialog askLogout(MainActivity activity) {
        row(activity, LOGOUT).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog's text must be the logout question, which also proves the tap opened
        // it.
        assertEquals(activity.getString(R.string.logout_message), latestDialogText());
        return dialog;
    }

    @Test
    public void rebuiltViewKeepsOneMenu() throws Exception {
        MainActivity activity = openMore();
        // Building the same fragment's view again must not add its rows a second time, so the
        // count stays at LOGOUT + 1 = 9.
        rebuildView(activity);
        RecyclerView list = shown(activity).requireView().findViewById(R.id.rvMore);
        assertEquals(LOGOUT + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        MainActivity activity = openMore();
        int[] labels = {R.string.edit_profile, R.string.withdraw, R.string.news, R.string.history, R.string.contactus,
                R.string.how_it_works, R.string.privacy_policy, R.string.share_app};
        Class<?>[] screens = {ProfileActivity.class, WithdrawActivity.class, NewsActivity.class, HistoryActivity.class,
                ContactUsActivity.class, HowItWorksActivity.class, WebViewActivity.class, ShareAppActivity.class};
        for (int i = 0; i < labels.length; i++) {
            View row = row(activity, i);
            assertEquals(activity.getString(labels[i]), ((TextView) row.findViewById(R.id.tvItemName)).getText().toString());
            row.performClick();
            Intent next = nextStarted(activity);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Row 6 is the privacy policy, which opens the web view with an https link.
            if (i == 6) assertTrue(next.getStringExtra(Constants.linkKey).startsWith("https://"));
        }
    }

    @Test
    public void logoutAsksThenEndsSessionAndOpensLogin() throws Exception {
        answer("logout", reply("1", "Bye", null));
        // The stored balance of 12.5 is sent as total_amount in the logout request.
        PrefsHelper.saveFloat("currentBalance", 12.5f);
        MainActivity activity = openMore();
        // tvGallery is the dialog's confirm button here, and tvCamera declines below.
        askLogout(activity).findViewById(R.id.tvGallery).performClick();
        Map<String, String> fields = form(takeRequest("logout"));
        assertEquals("7", fields.get("user_id"));
        assertEquals(Constants.defaultStatus, fields.get("logout_type"));
        assertEquals("12.5", fields.get("total_amount"));
        Intent[] next = new Intent[1];
        // The logout reply is handled off the main thread, so the test polls until the login
        // screen has been started; the array lets the lambda keep the intent it found.
        waitUntil(() -> (next[0] = nextStarted(activity)) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // A successful logout empties the user id and login token and removes the saved login
        // result.
        assertEquals("", PrefsHelper.getStringSetting("USERS_ID"));
        assertEquals("", PrefsHelper.getStringSetting("token_login"));
        assertNull(PrefsHelper.getLoginResult());
    }

    @Test
    public void declinedRefusedOrOfflineLogoutKeepsSession() throws Exception {
        answer("logout", reply("0", "Finish your session first", null));
        MainActivity activity = openMore();
        Dialog ask = askLogout(activity);
        ask.findViewById(R.id.tvCamera).performClick();
        // Declining only closes the dialog; no request is sent for it.
        assertFalse(ask.isShowing());

        askLogout(activity).findViewById(R.id.tvGallery).performClick();
        waitForAnswer("logout");
        // Status "0" keeps the session and shows the server's reason.
        assertEquals("Finish your session first", latestDialogText());

        setOnline(false);
        row(activity, LOGOUT).performClick();
        // Offline, the row shows the network error at once instead of asking, and the user id is
        // still 7.
        assertEquals(activity.getString(R.string.error_network), latestDialogText());
        assertEquals("7", PrefsHelper.getStringSetting("USERS_ID"));
        assertFalse(activity.isFinishing());
    }
}

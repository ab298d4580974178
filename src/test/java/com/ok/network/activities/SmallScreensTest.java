/*
 * Tests simple screens on top of MainScreenSupport, which provides openMain, shown and the other
 * helpers used here. Each test builds its screen with open, passing any extras in the intent, and
 * checks what the screen shows or the intent it starts. The reward test then opens the main screen
 * with the returned intent to see which tab it lands on.
 */
package com.ok.network.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ok.network.R;
import com.ok.network.common.Constants;
import com.ok.network.common.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import priledex.MainScreenSupport;
import priledex.SpinFragment;

/** The reward, share, withdraw and web page screens. */
public class SmallScreensTest extends MainScreenSupport {

    private static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String shownText(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rewardShowsPointsAndCollectingReturnsToSpinTab() throws Exception {
        RewardCollectActivity reward = open(RewardCollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RewardCollectActivity.class).putExtra("reward", "14"));
        assertTrue(shownText(reward, R.id.tvReward).contains("14"));
        reward.findViewById(R.id.tvCollect).performClick();
        Intent back = nextStarted(reward);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The returned intent carries reward_back, and opening main with it shows the spin
        // fragment, with tab index 1 highlighted.
        assertTrue(back.getBooleanExtra("reward_back", false));

        MainActivity main = openMain(back);
        assertTrue(shown(main) instanceof SpinFragment);
        MainActivityTest.assertHighlighted(main, 1);
    }

    @Test
    public void shareSendsInviteWithReferralCode() {
        ShareAppActivity share = open(ShareAppActivity.class, null);
        // The intent is null here, so the referral code shown must come from stored data.
        assertEquals("ADA123", shownText(share, R.id.tvReferralCode));
        share.findViewById(R.id.tvShare).performClick();
        Intent chooser = nextStarted(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share goes through a chooser that wraps an ACTION_SEND intent whose text contains
        // the code.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("ADA123"));
    }

    @Test
    public void withdrawShowsStoredTermsAndIsEnabledOnlyWhenAllowed() {
        PrefsHelper.saveFloat("currentBalance", 12.3456f);
        PrefsHelper.storeString("MIN_WITHDRAW", "500");
        PrefsHelper.storeString("MIN_WITHDRAW_MESSAGE", "Withdrawals open at 500 OK");
        PrefsHelper.storeString("BUTTON_ENABLE", "1");
        WithdrawActivity withdraw = open(WithdrawActivity.class, null);
        // The balance is shown rounded to three decimals: 12.3456 becomes 12.346.
        assertEquals("12.346", shownText(withdraw, R.id.tvTotalBalance));
        assertTrue(shownText(withdraw, R.id.tvMinWithdraw).contains("500"));
        assertEquals("Withdrawals open at 500 OK", shownText(withdraw, R.id.tvWithdrawMessage));
        assertTrue(withdraw.findViewById(R.id.btnWithdraw).isEnabled());

        PrefsHelper.storeString("BUTTON_ENABLE", "0");
        // BUTTON_ENABLE is read when the screen opens, so a second screen built after storing 0
        // has its button disabled.
        assertFalse(open(WithdrawActivity.class, null).findViewById(R.id.btnWithdraw).isEnabled());
    }

    @Test
    public void privacyPageLoadsItsLink() {
        WebViewActivity page = open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(Constants.linkKey, "https://privacy.example/privacy-policy/"));
        // The link extra is loaded into the WebView as given, and the title shows the privacy
        // policy string.
        assertEquals("https://privacy.example/privacy-policy/", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(page.getString(R.string.privacy_policy), shownText(page, R.id.tvCommonTitle1));
    }
}

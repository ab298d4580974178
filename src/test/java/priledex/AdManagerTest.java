/*
 * Checks the exit screen's banner and the callbacks of the interstitial and banner managers. The
 * interstitial test counts how often the next-step callback runs. It runs at once when there is
 * nothing to show or showing is turned off, and only after idling while an ad is on screen. A
 * loaded ad is shown only once. The banner part counts onAdFailed calls for three loads.
 */
package priledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.ok.network.AppTestSupport;
import com.ok.network.R;
import com.ok.network.activities.ExitAppActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The exit screen's banner, and the rules of the interstitial and banner managers. */
public class AdManagerTest extends AppTestSupport {

    @Test
    public void exitScreenShowsTheBannerInItsContainer() {
        ExitAppActivity a = Robolectric.buildActivity(ExitAppActivity.class).setup().get();
        idle();
        ViewGroup banner = a.findViewById(R.id.llBanner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        // The bottom image placeholder is hidden once the ad view fills the container.
        assertEquals(View.GONE, a.findViewById(R.id.ivBottomBanner).getVisibility());
    }

    @Test
    public void nextStepRunsAtOnceWithoutAnAdToShowAndBannersReportFailures() {
        ExitAppActivity a = Robolectric.buildActivity(ExitAppActivity.class).create().get();
        List<String> done = new ArrayList<>();
        AdManager ads = new AdManager();
        // Each call here runs the callback at once, so done reaches 3 by the assertion below:
        // nothing was loaded yet, "none" was asked for, and then showing was turned off.
        ads.showInterstitial(a, "1", "fb-inter", "1", done::add, true, false); // nothing loaded yet
        ads.showInterstitial(a, "0", "none", "1", done::add, true, true);
        ads.loadInterstitial(a, "2", "g-inter", "1", true);
        idle();
        ads.showInterstitial(a, "2", "g-inter", "1", done::add, false, false); // showAd false: skipped
        assertEquals(3, done.size());
        // With the ad loaded and showing allowed, the callback is held back until the ad is dealt
        // with on the main looper, so the count only moves from 3 to 4 after idle.
        ads.showInterstitial(a, "2", "g-inter", "1", done::add, true, false);
        assertEquals(3, done.size()); // the ad is on screen
        idle();
        assertEquals(4, done.size());
        ads.showInterstitial(a, "2", "g-inter", "1", done::add, true, false); // an ad shows once only
        assertEquals(5, done.size());

        List<String> failed = new ArrayList<>();
        BannerAdManager.BannerAdListener listener = new BannerAdManager.BannerAdListener() {
            public void onAdLoaded(View adView) { }
            public void onAdFailed(String error) { failed.add(error); }
            public void onAdClosed() { }
        };
        // Three loads with types "0", "1" and "2" and the ids "id", a blank and an empty string
        // each end in onAdFailed, so three errors are collected.
        new BannerAdManager().loadBanner(a, "0", "0", "id", listener, "1");
        new BannerAdManager().loadBanner(a, "1", "0", " ", listener, "1");
        new BannerAdManager().loadBanner(a, "2", "0", "", listener, "1");
        idle();
        assertEquals(3, failed.size());
    }
}

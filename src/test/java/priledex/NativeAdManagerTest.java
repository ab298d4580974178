/*
 * Drives NativeAdManager through real screens under Robolectric, with the ad settings swapped in
 * by reflection. Ad loads report their result through the main looper, so every check of the slot
 * comes after waitForAds or after a lifecycle step that needs no load. Each test starts and ends
 * with a new manager and the shipped settings, so no loaded ad and no setting carries over between
 * tests. The slot counts as shown when llMainSelection is visible and the screen's fallback image
 * is gone, and the other way round otherwise.
 */
package priledex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.Gson;
import com.ok.network.AppTestSupport;
import com.ok.network.R;
import com.ok.network.activities.ExitAppActivity;
import com.ok.network.activities.HowItWorksActivity;
import com.ok.network.common.AdConfigProvider;
import com.ok.network.model.addata.AdvertiseDataPojoClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The native ad slot of the screens: each provider's ad in the project's layouts, or the fallback image. */
public class NativeAdManagerTest extends AppTestSupport {

    /**
     * Runs around every test: it puts back the shipped settings and clears the singleton through
     * its private static field, so the next getInstance builds a manager with nothing loaded or
     * pending.
     */
    @Before
    @After
    public void freshAds() throws Exception {
        useSettings(null);
        Field instance = NativeAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Replaces the shipped ad settings (null: read res/raw/ad_settings.json again). */
    private static void useSettings(String json) throws Exception {
        // Only the keys in the JSON are set; in these tests the exit screen reads "_native" and
        // the HowItWorks screen reads "native_banner".
        Field settings = AdConfigProvider.class.getDeclaredField("settings");
        settings.setAccessible(true);
        settings.set(null, json == null ? null : new Gson().fromJson(json, AdvertiseDataPojoClass.class));
    }

    private static void waitForAds() {
        // Two seconds of virtual time on the paused main looper runs the posted load results and
        // anything due behind them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void assertSlotShown(Activity a, int fallback, boolean shown) {
        // The two views must always be exact opposites, so a slot and fallback that are both
        // visible fail either way.
        assertEquals(shown ? View.VISIBLE : View.GONE, a.findViewById(R.id.llMainSelection).getVisibility());
        assertEquals(shown ? View.GONE : View.VISIBLE, a.findViewById(fallback).getVisibility());
    }

    @Test
    public void fullNativeAdsOfBothProvidersRenderIntoTheSlot() throws Exception {
        ExitAppActivity a = Robolectric.buildActivity(ExitAppActivity.class).setup().get(); // settings: Google
        waitForAds();
        assertSlotShown(a, R.id.ivExit, true);
        // The shipped settings send this screen down the Google path, so the ad lands in
        // fl_adplaceholder as its only child.
        ViewGroup google = a.findViewById(R.id.fl_adplaceholder);
        assertEquals(1, google.getChildCount());
        assertTrue(google.getChildAt(0) instanceof NativeAdView);

        freshAds();
        // accountType "1" moves the same screen to the Facebook path; the reset above keeps the
        // Google ad from the first half from being reused.
        useSettings("{\"_native\":{\"accountType\":\"1\",\"id\":\"fb-native\"}}");
        a = Robolectric.buildActivity(ExitAppActivity.class).setup().get();
        waitForAds();
        assertSlotShown(a, R.id.ivExit, true);
        ViewGroup facebook = a.findViewById(R.id.native_ad_container);
        assertEquals(1, facebook.getChildCount());
        assertEquals(View.VISIBLE, facebook.getChildAt(0).findViewById(R.id.native_ad_media).getVisibility()); // fb_native_layout
    }

    @Test
    public void noProviderOrALoadErrorShowsTheFallbackImage() throws Exception {
        ActivityController<HowItWorksActivity> screen = Robolectric.buildActivity(HowItWorksActivity.class).setup();
        HowItWorksActivity a = screen.get();
        waitForAds();
        // With the shipped settings the slot shows after the first load.
        assertSlotShown(a, R.id.ivOkNetwork, true);

        // accountType "0" means no provider: after the restart the fallback shows at once, with no
        // looper idling in between.
        useSettings("{\"native_banner\":{\"accountType\":\"0\",\"id\":\"none\"}}");
        // The restart cycle is what makes the screen apply the changed settings, without building
        // a new activity.
        screen.pause().stop().start().resume();
        assertSlotShown(a, R.id.ivOkNetwork, false);

        useSettings(null);
        // The manager was not reset, and the slot shows again without any idling.
        screen.pause().stop().start().resume();
        assertSlotShown(a, R.id.ivOkNetwork, true);

        freshAds();
        // With a new manager, Facebook and a blank id, the load is reported as an error and the
        // screen falls back to the image.
        useSettings("{\"native_banner\":{\"accountType\":\"1\",\"id\":\"\"}}");
        screen.pause().stop().start().resume();
        waitForAds();
        assertSlotShown(a, R.id.ivOkNetwork, false);
    }

    @Test
    public void aLoadAfterAFailedOneIsWaitedForByTheShow() throws Exception {
        HowItWorksActivity a = Robolectric.buildActivity(HowItWorksActivity.class).setup().get();
        waitForAds();
        NativeAdManager ads = NativeAdManager.getInstance();
        // The same sequence is run for provider "1" and provider "2".
        for (String provider : new String[]{"1", "2"}) {
            List<String> shown = new ArrayList<>();
            // A blank id makes this first load fail once the looper runs.
            ads.loadAds(a, provider, "", record(new ArrayList<>()), 2);
            waitForAds();
            // The second load is started and show is called at once, before the looper runs, so
            // show meets a load that is still pending. Exactly one loaded event must reach its
            // callback, not the earlier failure.
            ads.loadAds(a, provider, "ad-" + provider, record(new ArrayList<>()), 2);
            ads.showAds(a, provider, 2, record(shown), a.findViewById(R.id.native_ad_container), a.findViewById(R.id.fl_adplaceholder));
            waitForAds();
            assertEquals(provider, Collections.singletonList("loaded"), shown);
        }
    }

    /**
     * Turns each callback event into one word in events, so a test can compare the whole sequence;
     * the load calls get lists that are never read.
     */
    private static NativeAdManager.AdCallback record(List<String> events) {
        return new NativeAdManager.AdCallback() {
            @Override
            public void onAdLoaded(String message) {
                events.add("loaded");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }

            @Override
            public void onAdFailed(String error) {
                events.add("failed");
            }
        };
    }
}

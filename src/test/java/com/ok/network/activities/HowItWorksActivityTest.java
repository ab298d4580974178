/*
 * Tests that the how-it-works screen shows its description and, once the native ad arrives within
 * two seconds, reveals the ad row and hides the logo.
 */
package com.ok.network.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ok.network.AppTestSupport;
import com.ok.network.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;

import priledex.NativeAdManager;

public class HowItWorksActivityTest extends AppTestSupport {

    @Test
    public void showsTheTextAndTheNativeBannerInsteadOfTheLogo() throws Exception {
        // instance is a static field, so it is reached through reflection: setAccessible allows
        // writing it, and set with a null target clears it for the whole class.
        Field instance = NativeAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // no ad left over from another test
        HowItWorksActivity a = Robolectric.buildActivity(HowItWorksActivity.class).setup().get();
        assertEquals(a.getString(R.string.how_it_works_desc), ((TextView) a.findViewById(R.id.tvDesc)).getText().toString());
        // Before the looper advances, the ad row stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.llMainSelection).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llMainSelection).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ivOkNetwork).getVisibility());
        ViewGroup slot = a.findViewById(R.id.native_ad_container);
        // Exactly one inflated ad view goes into the slot, and it holds the native_ad_icon view.
        assertEquals(1, slot.getChildCount());
        assertNotNull(slot.getChildAt(0).findViewById(R.id.native_ad_icon)); // fb_native_banner_ad
    }
}

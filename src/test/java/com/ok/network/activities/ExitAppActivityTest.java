/*
 * Tests the exit screen's three choices: yes leads to ThanksActivity, which finishes on its own
 * after a delay; rate opens the store page; and no closes the screen while back is ignored. open
 * idles the looper after setup so the screen is settled before any tap.
 */
package com.ok.network.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ok.network.AppTestSupport;
import com.ok.network.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class ExitAppActivityTest extends AppTestSupport {

    private ExitAppActivity open() {
        ExitAppActivity activity = Robolectric.buildActivity(ExitAppActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void yesOpensThanksWhichClosesTheAppAfterTwoSeconds() {
        ExitAppActivity activity = open();
        activity.findViewById(R.id.tvYes).performClick();
        idle();
        Intent next = nextStarted(activity);
        assertEquals(ThanksActivity.class.getName(), next.getComponent().getClassName());

        ThanksActivity thanks = Robolectric.buildActivity(ThanksActivity.class, next).setup().get();
        // Idling 1900 ms and then 200 ms more brackets the delay: the screen is still open at 1.9
        // s and finishing by 2.1 s, which pins the delay near two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(thanks.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(thanks.isFinishing());
    }

    @Test
    public void rateOpensStorePage() {
        ExitAppActivity activity = open();
        activity.findViewById(R.id.tvRateApps).performClick();
        Intent next = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ok.network", next.getDataString());
    }

    @Test
    public void noClosesTheScreenButBackAloneDoesNot() {
        ExitAppActivity activity = open();
        // Back is expected to leave the screen open, so only the explicit no choice can close it.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.tvNo).performClick();
        assertTrue(activity.isFinishing());
    }
}

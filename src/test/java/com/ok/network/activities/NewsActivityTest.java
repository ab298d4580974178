/*
 * Robolectric tests of the news list and its details screen, run against replies set up through
 * AppTestSupport. setUp signs in and moves the default time zone west of UTC; tearDown restores
 * the zone and resets the static tap counter, because both outlive a single test. open queues a
 * getNews reply that wraps the given JSON items in a data array, builds the screen and waits for
 * that call before returning. The details test serves a real PNG from its own MockWebServer, so it
 * can check the image load by the bitmap's size.
 */
package com.ok.network.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ok.network.AppTestSupport;
import com.ok.network.R;
import com.ok.network.common.Constants;
import com.ok.network.model.AllObjectDetailsModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

public class NewsActivityTest extends AppTestSupport {
    /**
     * One news item with a title, date and description; the details test adds an image field to it
     * by replacing its only closing brace.
     */
    private static final String ITEM = "{\"title\":\"Launch\",\"date\":\"2026-12-01\",\"description\":\"Big day\"}";
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // West of UTC, so a calendar date that moved with the time zone would show the day before.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        signIn("7", "tok");
    }

    @After
    public void tearDown() {
        // The default zone is JVM-wide, so leaving New York in place would shift date handling in
        // every later test.
        TimeZone.setDefault(zone);
        // newsClickCount is static and survives across tests, so resetting it makes the next
        // test's ad rhythm start from zero.
        Constants.newsClickCount = 0;
    }

    private NewsActivity open(String items) throws Exception {
        answer("getNews", reply("1", "ok", "{\"data\":[" + items + "]}"));
        NewsActivity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
        waitForAnswer("getNews");
        return a;
    }

    @Test
    public void listsNewsAndTapOpensDetailsWithAnInterstitialEveryOtherTap() throws Exception {
        NewsActivity a = open(ITEM + ",{\"title\":\"Second\",\"date\":\"2026-11-30\"}");
        RecyclerView list = a.findViewById(R.id.rvNews);
        // Rows are bound only after the reply is handled, so the test waits until both children
        // exist before reading them.
        waitUntil(() -> list.getChildCount() == 2);
        View row = list.getChildAt(0);
        assertEquals("Launch", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // The ISO date from the JSON must show in MMM dd, yyyy form on the same calendar day;
        // under the New York zone a parse that moved with the zone would land a day earlier.
        assertEquals("Dec 01, 2026", ((TextView) row.findViewById(R.id.tvDate)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.tvNoData).getVisibility());

        // With the count at zero, the first tap shows the interstitial and the second does not,
        // and the count ends at 2, as the last assertion checks.
        Constants.newsClickCount = 0;
        row.performClick();
        assertNull(nextStarted(a)); // the interstitial is on screen
        // Running the pending looper work lets the interstitial finish, and only then is the
        // details screen started with the tapped item.
        idle();
        Intent next = nextStarted(a);
        assertEquals(NewsDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Launch", ((AllObjectDetailsModel) next.getSerializableExtra("newsdata")).getTitle());

        list.getChildAt(1).performClick(); // odd tap: no ad
        assertEquals("Second", ((AllObjectDetailsModel) nextStarted(a).getSerializableExtra("newsdata")).getTitle());
        assertEquals(2, Constants.newsClickCount);
    }

    @Test
    public void emptyListShowsNoDataText() throws Exception {
        NewsActivity a = open("");
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rvNews).getVisibility());
    }

    @Test
    public void detailsShowTextDateAndLoadedImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 3×5 picture, so a loaded height of 5 tells the served bitmap apart from any
        // placeholder.
        ImageIO.write(new BufferedImage(3, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        MockWebServer images = new MockWebServer();
        images.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        images.start();
        try {
            String url = images.url("/n.png").toString();
            AllObjectDetailsModel item = new com.google.gson.Gson().fromJson(
                    ITEM.replace("}", ",\"image\":\"" + url + "\"}"), AllObjectDetailsModel.class);
            NewsDetailsActivity a = Robolectric.buildActivity(NewsDetailsActivity.class,
                    new Intent().putExtra("newsdata", item)).setup().get();
            assertEquals("Launch", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals("Dec 01, 2026", ((TextView) a.findViewById(R.id.tvDate)).getText().toString());
            assertEquals("Big day", ((TextView) a.findViewById(R.id.tvDescription)).getText().toString());
            ImageView image = a.findViewById(R.id.ivNews);
            waitUntil(() -> {
                Drawable d = image.getDrawable();
                return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getHeight() == 5;
            });
            // Exactly one request shows the image was fetched once, from the URL in the item.
            assertEquals(1, images.getRequestCount());
        } finally {
            images.shutdown();
        }
    }
}

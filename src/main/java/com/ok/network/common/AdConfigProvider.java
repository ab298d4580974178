/*
 * Every getter goes through settings(), which parses the bundled JSON with Gson the first time and
 * keeps the parsed object in a static field. The format getters then pick one sub-entry from that
 * object and pass it through orEmpty.
 */
package com.ok.network.common;

import android.util.Log;

import com.google.gson.Gson;
import com.ok.network.MyApplicationClass;
import com.ok.network.R;
import com.ok.network.model.addata.AdvertiseDataPojoClass;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * The ad settings shipped with the app (res/raw/ad_settings.json): one entry per ad format, each
 * naming a provider (accountType "0" none, "1" Facebook, "2" Google) and its placement id. The
 * file is read once; the getters never return null, an absent entry comes back empty.
 */
public class AdConfigProvider {

    private static final String TAG = "AdConfigProvider";

    /**
     * Null until a read succeeds; written only inside the synchronized settings().
     */
    private static AdvertiseDataPojoClass settings;

    public static AdvertiseDataPojoClass getBannerAd() {
        return orEmpty(settings().getBanner());
    }

    public static AdvertiseDataPojoClass getInterstitialAd() {
        return orEmpty(settings().getInterstitial());
    }

    /** Constants.alternatePosition gives the full native ad, any other position the native banner. */
    public static AdvertiseDataPojoClass getNativeAd(int position) {
        AdvertiseDataPojoClass all = settings();
        return orEmpty(position == Constants.alternatePosition ? all.getNative() : all.getNative_banner());
    }

    /** A failed read is not kept, so a later call tries again. */
    private static synchronized AdvertiseDataPojoClass settings() {
        // The class lock keeps two first callers from parsing the file twice.
        if (settings != null) return settings;
        // try-with-resources closes the reader and the raw stream even when parsing throws.
        try (Reader reader = new InputStreamReader(MyApplicationClass.getInstance().getResources()
                .openRawResource(R.raw.ad_settings), StandardCharsets.UTF_8)) {
            // Gson returns null for an empty file, which orEmpty below turns into an empty object
            // without caching it.
            settings = new Gson().fromJson(reader, AdvertiseDataPojoClass.class);
        } catch (Exception e) {
            Log.e(TAG, "Ad settings not readable", e);
        }
        // After a failed read the caller gets a fresh empty object, so every getter returns an
        // empty entry.
        return orEmpty(settings);
    }

    private static AdvertiseDataPojoClass orEmpty(AdvertiseDataPojoClass entry) {
        // A new empty object each time, so a caller that changes it cannot affect later calls.
        return entry != null ? entry : new AdvertiseDataPojoClass();
    }
}

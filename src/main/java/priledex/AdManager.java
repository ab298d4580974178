/*
 * One shared instance holds at most one Facebook and one Google interstitial. loadInterstitial
 * starts a request. showInterstitial shows the held ad and drops the reference at once, so the
 * same ad is never shown twice; when the ad is dismissed it runs the caller's callback and an
 * optional reload. A Facebook dismissal reaches showInterstitial through the facebookDismissAction
 * field, which the load listener reads and clears. A Google dismissal arrives through a content
 * callback set just before show.
 */
package priledex;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads one interstitial per provider ("1" Facebook, "2" Google, anything else none) and shows it
 * later. showInterstitial always ends in exactly one callback: when the ad closes, or at once when
 * no ad is ready, so the caller's next step always runs. Use it from the main thread.
 */
public class AdManager {

    private static final String TAG = "AdManager";

    private static AdManager instance;

    private com.facebook.ads.InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.interstitial.InterstitialAd googleInterstitial;

    /** Set while a Facebook interstitial is on screen; runs once when it is dismissed. */
    private Runnable facebookDismissAction;

    public interface InterstitialCallback {
        void onAdDone(String message);
    }

    /**
     * Created lazily and not synchronized, which matches the main-thread rule above.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Requests an interstitial from provider. With keepLoaded true an ad of that provider that is
     * already loaded is kept and no new request is made. accountNo is not needed by either SDK.
     */
    public void loadInterstitial(Activity activity, String provider, String id, String accountNo,
                                 boolean keepLoaded) {
        // Example: provider "2" with a Google ad already held and keepLoaded true returns here.
        // With keepLoaded false a new request starts, and its ad replaces the held one when it
        // loads.
        if (keepLoaded && isLoaded(provider)) return;
        if ("1".equals(provider)) {
            loadFacebook(activity, id);
        } else if ("2".equals(provider)) {
            loadGoogle(activity, id);
        }
    }

    /**
     * Shows the loaded interstitial of provider and calls callback when it closes. When no ad is
     * loaded, or showAd is false, callback runs at once and nothing is shown. With loadNext true
     * a new ad is requested after this one closes (or at once when none was loaded) for the next
     * show.
     */
    public void showInterstitial(Activity activity, String provider, String id, String accountNo,
                                 InterstitialCallback callback, boolean showAd, boolean loadNext) {
        // The reload reuses the same provider and id with keepLoaded true, so it makes no request
        // while an ad of that provider is already held.
        Runnable afterAd = () -> {
            if (loadNext) loadInterstitial(activity, provider, id, accountNo, true);
        };

        if (showAd && "1".equals(provider) && isLoaded(provider)) {
            // Set before show so that the loaded ad's dismissal listener can find it; the caller's
            // callback runs before the reload is requested.
            facebookDismissAction = () -> {
                done(callback, "Facebook interstitial closed");
                afterAd.run();
            };
            facebookInterstitial.show();
            // Cleared so isLoaded stays false until a new load completes; the dismissal event
            // still arrives from the shown ad object.
            facebookInterstitial = null;
            return;
        }

        if (showAd && "2".equals(provider) && isLoaded(provider)) {
            googleInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    done(callback, "Google interstitial closed");
                    afterAd.run();
                }
            });
            googleInterstitial.show(activity);
            // A Google interstitial shows once only.
            googleInterstitial = null;
            return;
        }

        // Reached when showAd is false, the provider is unknown or nothing is loaded. For example,
        // showAd true with provider "1" and a Facebook request still pending gives "No
        // interstitial loaded".
        done(callback, showAd ? "No interstitial loaded" : "Interstitial skipped");
        afterAd.run();
    }

    private boolean isLoaded(String provider) {
        // The Facebook ad is stored as soon as its request starts, so isAdLoaded is what tells a
        // finished load. The Google field is set only on success, so non-null is enough.
        if ("1".equals(provider)) return facebookInterstitial != null && facebookInterstitial.isAdLoaded();
        if ("2".equals(provider)) return googleInterstitial != null;
        return false;
    }

    private void loadFacebook(Activity activity, String placementId) {
        com.facebook.ads.InterstitialAd ad = new com.facebook.ads.InterstitialAd(activity, placementId);
        // Stored before the load finishes; a later loadFacebook call replaces it.
        facebookInterstitial = ad;
        ad.loadAd(ad.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad shown) {
            }

            @Override
            public void onInterstitialDismissed(Ad shown) {
                // Read and cleared before it runs, so a second dismissal event cannot run the
                // caller's callback twice.
                Runnable action = facebookDismissAction;
                facebookDismissAction = null;
                if (action != null) action.run();
            }

            @Override
            public void onError(Ad failed, AdError adError) {
                Log.e(TAG, "Facebook interstitial failed: " + adError.getErrorMessage());
                // A newer request may have replaced this ad meanwhile; keep that one.
                if (facebookInterstitial == ad) facebookInterstitial = null;
            }

            @Override
            public void onAdLoaded(Ad loaded) {
            }

            @Override
            public void onAdClicked(Ad clicked) {
            }

            @Override
            public void onLoggingImpression(Ad seen) {
            }
        }).build());
    }

    private void loadGoogle(Activity activity, String adUnitId) {
        com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, adUnitId,
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        googleInterstitial = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // The field is left as it was, so a Google ad loaded earlier stays usable.
                        Log.e(TAG, "Google interstitial failed: " + loadAdError.getMessage());
                    }
                });
    }

    private static void done(InterstitialCallback callback, String message) {
        // A null callback is allowed and is simply skipped.
        if (callback != null) callback.onAdDone(message);
    }
}

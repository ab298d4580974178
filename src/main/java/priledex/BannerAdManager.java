/*
 * Builds a new banner view on every loadBanner call and passes it on only after the provider
 * reports a successful load, so the caller never adds an empty view. Both providers turn the size
 * text into a size by the same rule. The listener receives load and failure events, and close
 * events from Google only. The shared instance keeps no state between calls.
 */
package priledex;

import android.app.Activity;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Loads a banner from Facebook ("1") or Google ("2") and hands the loaded view to the listener,
 * which adds it to its layout. Each call makes a new banner view. Any other provider fails at once.
 */
public class BannerAdManager {

    private static BannerAdManager instance;

    public interface BannerAdListener {
        void onAdLoaded(View adView);
        void onAdFailed(String error);
        void onAdClosed();
    }

    /**
     * Created lazily and not synchronized; it holds no state besides itself.
     */
    public static BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    /**
     * adSize is the settings' ad_size as text: "1" a large banner, "2" a rectangle, anything else
     * ("0" included) the standard banner. accountNo is not needed by either SDK.
     */
    public void loadBanner(Activity activity, String provider, String adSize, String id,
                           BannerAdListener listener, String accountNo) {
        if ("1".equals(provider)) {
            loadFacebook(activity, adSize, id, listener);
        } else if ("2".equals(provider)) {
            loadGoogle(activity, adSize, id, listener);
        } else {
            // listener must not be null, here and in both loaders, because it is called without a
            // check.
            listener.onAdFailed("No banner ad for provider " + provider);
        }
    }

    private void loadFacebook(Activity activity, String adSize, String placementId,
                              BannerAdListener listener) {
        com.facebook.ads.AdSize size;
        // Example: adSize "2" gives Facebook's 250-high rectangle and Google's medium rectangle;
        // "1" gives Facebook's 90-high banner and Google's large banner.
        if ("1".equals(adSize)) size = com.facebook.ads.AdSize.BANNER_HEIGHT_90;
        else if ("2".equals(adSize)) size = com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
        else size = com.facebook.ads.AdSize.BANNER_HEIGHT_50;

        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(activity, placementId, size);
        // The listener is attached through the load config, so it gets this load's events. The
        // Facebook listener has no close event, so onAdClosed is never called for this provider.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onAdFailed("Facebook banner: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                listener.onAdLoaded(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    private void loadGoogle(Activity activity, String adSize, String adUnitId,
                            BannerAdListener listener) {
        com.google.android.gms.ads.AdSize size;
        if ("1".equals(adSize)) size = com.google.android.gms.ads.AdSize.LARGE_BANNER;
        else if ("2".equals(adSize)) size = com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
        else size = com.google.android.gms.ads.AdSize.BANNER;

        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(activity);
        // Size and unit id are set before loadAd is called.
        adView.setAdSize(size);
        adView.setAdUnitId(adUnitId);
        // The listener is attached before loadAd so that no load event is missed; on success the
        // same adView is handed to the caller.
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded(adView);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                listener.onAdFailed("Google banner: " + loadAdError.getMessage());
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }
}

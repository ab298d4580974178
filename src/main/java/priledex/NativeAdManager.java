/*
 * Loads a native ad from either the Facebook Audience Network or Google Mobile Ads, then shows it.
 * A numeric provider key picks the network: 1 is Facebook, 2 is Google, and 0 or any other value
 * reports failure. loadAds starts the request and stores the load callback. showAds stores the
 * display callback and, if the ad is not ready yet, polls once a second on a Handler until it is
 * ready or a load error clears the matching retry flag. The ads, the rendered container, the flags
 * and both callbacks live in one shared instance. A later call therefore overwrites state that an
 * earlier call is still relying on.
 */
package priledex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ok.network.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Reached through a lazily created static instance, so every caller shares the same ads, callbacks
 * and flags.
 */
public class NativeAdManager {

    private static NativeAdManager instance;

    /**
     * Set by loadAds. The Google listeners clear it after success, close or failure so it fires
     * once per load. The Facebook listeners report only failures to it and never clear it.
     */
    private AdCallback loadCallback;
    /**
     * Set by showAds. The polling methods read this field on every tick, not a captured copy.
     */
    private AdCallback displayCallback;

    private NativeAd facebookNativeAd;
    private NativeBannerAd facebookBannerAd;
    private com.google.android.gms.ads.nativead.NativeAd googleNativeAd;

    /**
     * Root view of the most recent Facebook render; each render replaces it.
     */
    private LinearLayout nativeContainer;
    /**
     * Package-private. It holds the media view of the last full Facebook native render; the banner
     * render leaves it untouched.
     */
    MediaView mediaView;

    /**
     * One flag serves both the native and the banner load. Show-side polling continues while it is
     * true. Each load and onAdLoaded set it, and onError clears it.
     */
    private boolean fbRetryAllowed = true;
    /**
     * Google counterpart of fbRetryAllowed. It is set true when a load starts and on success, and
     * set false on onAdFailedToLoad, which ends showGoogleNative polling with a failure.
     */
    private boolean googleRetryAllowed = true;

    public interface AdCallback {
        void onAdLoaded(String message);
        void onAdClosed();
        void onAdFailed(String error);
    }

    /**
     * Builds the instance on the first call; every later call returns that same object.
     */
    public static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    // --- Show Facebook Banner Recursively ---
    private void showFacebookBanner(Activity activity, NativeAdLayout fbNativeAdLayout, int adType) {
        // Renders the stored banner once the SDK reports it loaded. Otherwise it reschedules
        // itself one second later while fbRetryAllowed is true, so a load still in flight is
        // waited on with no limit on the number of attempts.
        try {
            if (facebookBannerAd != null && facebookBannerAd.isAdLoaded()) {
                renderFacebookBanner(facebookBannerAd, activity, fbNativeAdLayout, adType);
                // Facebook banner and native share this success message to the display callback.
                if (displayCallback != null) displayCallback.onAdLoaded("OnResumeSucOkOk");
            } else {
                if (fbRetryAllowed) {
                    // The no-argument Handler binds to the calling thread's Looper, so showAds
                    // must run on a thread with a Looper, normally the main thread. Both the retry
                    // and the view work it triggers then run there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showFacebookBanner(activity, fbNativeAdLayout, adType);
                        }
                    }, 1000);
                } else {
                    // Reached only after a load error has cleared the flag. The display callback
                    // gets one failure and polling stops.
                    fbRetryAllowed = false;
                    if (displayCallback != null) displayCallback.onAdFailed("Facebook Ads Failed");
                }
            }
        } catch (Exception e) {
            // Exceptions from rendering or from the callback are only logged, and the display
            // callback then receives nothing.
            e.printStackTrace();
        }
    }

    // --- Show Facebook Native Recursively ---
    private void showFacebookNative(Activity activity, NativeAdLayout fbNativeAdLayout, int adType) {
        // This polls the same way as showFacebookBanner, but on facebookNativeAd.
        try {
            if (facebookNativeAd != null && facebookNativeAd.isAdLoaded()) {
                // The full native render is used here, with media and body text, instead of the
                // banner layout.
                renderFacebookNative(facebookNativeAd, activity, fbNativeAdLayout, adType);
                if (displayCallback != null) displayCallback.onAdLoaded("OnResumeSucOkOk");
            } else {
                if (fbRetryAllowed) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showFacebookNative(activity, fbNativeAdLayout, adType);
                        }
                    }, 1000);
                } else {
                    fbRetryAllowed = false;
                    if (displayCallback != null) displayCallback.onAdFailed("Facebook Ads Failed");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --- Show Google Native Recursively ---
    private void showGoogleNative(Activity activity, FrameLayout frameLayout, int adType) {
        // Readiness here is just a non-null ad. googleNativeAd is assigned only in the load
        // success listener and reset to null on load failure.
        if (googleNativeAd != null) {
            // Inflates and populates a fresh view on each show; the view built during loading is
            // not reused.
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                    .inflate(R.layout.google_native_layout, null);
            populateGoogleNative(activity, googleNativeAd, adView, adType);
            // Clears the container first so repeated shows leave exactly one ad view in it.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            if (displayCallback != null) displayCallback.onAdLoaded("Display Google  Yes");
        } else {
            // Keeps polling every second until the load listener stores an ad or a load failure
            // clears googleRetryAllowed.
            if (googleRetryAllowed) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGoogleNative(activity, frameLayout, adType);
                    }
                }, 1000);
            } else {
                if (displayCallback != null)
                    displayCallback.onAdFailed("Display  Google Ads Failed");
            }
        }
    }

    // --- Load Facebook Native ---
    private void loadFacebookNative(Activity activity, String placementID) {
        // Replaces the stored ad before the request is made. A show that is already polling now
        // checks the new object, which reports not loaded until this request finishes.
        facebookNativeAd = new NativeAd(activity, placementID);
        fbRetryAllowed = true;
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // On success the load callback is not notified. Only this null case reports
                // through it, and it names the placement id.
                if (facebookNativeAd == null) {
                    fbRetryAllowed = false;
                    if (loadCallback != null)
                        loadCallback.onAdFailed("Error lib Fb Nativ==>" + ad.getPlacementId());
                } else {
                    fbRetryAllowed = true;
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("ads Native failed: ", adError.getErrorMessage());
                // Stops any show polling at its next tick and passes the SDK message to the load
                // callback, which stays set afterwards.
                fbRetryAllowed = false;
                if (loadCallback != null)
                    loadCallback.onAdFailed("Error lib Fb Nativ==>" + adError.getErrorMessage());
            }

            @Override public void onAdClicked(Ad ad) {}
            @Override public void onLoggingImpression(Ad ad) {}
            @Override public void onMediaDownloaded(Ad ad) {}
        };
        // The listener travels with the load config, so only this request's events reach the
        // listener built above.
        facebookNativeAd.loadAd(facebookNativeAd.buildLoadAdConfig().withAdListener(listener).build());
        Log.e("01/10 facebook native request -====>", "nativeAdsFb");
    }

    // --- Load Facebook Banner ---
    private void loadFacebookBanner(Activity activity, String placementID) {
        // Banner variant of the Facebook load, paired with renderFacebookBanner. It shares
        // fbRetryAllowed with the native load, so an error in either one stops polling for both.
        facebookBannerAd = new NativeBannerAd(activity, placementID);
        fbRetryAllowed = true;
        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (facebookBannerAd == null) {
                    fbRetryAllowed = false;
                    if (loadCallback != null)
                        loadCallback.onAdFailed("Error lib Fb Nativ==>" + ad.getPlacementId());
                } else {
                    fbRetryAllowed = true;
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("ads Native failed: ", adError.getErrorMessage());
                fbRetryAllowed = false;
                if (loadCallback != null)
                    loadCallback.onAdFailed("Error lib Fb Nativ==>" + adError.getErrorMessage());
            }

            @Override public void onAdClicked(Ad ad) {}
            @Override public void onLoggingImpression(Ad ad) {}
            @Override public void onMediaDownloaded(Ad ad) {}
        };
        facebookBannerAd.loadAd(facebookBannerAd.buildLoadAdConfig().withAdListener(listener).build());
        Log.e("01/10 facebook native request -====>", "nativeAdsFb");
    }

    // --- Load Google Native ---
    private void loadGoogleNative(Activity activity, String adId, int adType) {
        // Reset before the request, so a show started after an earlier failure polls again instead
        // of failing at once.
        googleRetryAllowed = true;
        try {
            // The inner catch logs exceptions from building or sending the request. The outer
            // catch handles only OutOfMemoryError and logs it. Neither calls loadCallback, so a
            // throw here leaves the caller without a result.
            try {
                AdLoader.Builder builder = new AdLoader.Builder(activity, adId);
                builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                        // This populated view is not attached anywhere; showGoogleNative inflates
                        // and fills its own view.
                        NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                                .inflate(R.layout.google_native_layout, null);
                        populateGoogleNative(activity, unifiedNativeAd, adView, adType);
                        // Stores the new ad before destroying the old one, so googleNativeAd never
                        // points at a destroyed ad.
                        com.google.android.gms.ads.nativead.NativeAd oldNativeAd = googleNativeAd;
                        googleNativeAd = unifiedNativeAd;
                        if (oldNativeAd != null) {
                            oldNativeAd.destroy();
                        }
                        googleRetryAllowed = true;
                        if (loadCallback != null) {
                            loadCallback.onAdLoaded("GoogleNativAds Success   Google Nativ");
                            // Cleared so the load callback fires only once. A later close or
                            // failure on this loader then goes to the super implementation.
                            loadCallback = null;
                        }
                    }
                });
                // Default video options, passed so the native ad options carry a video
                // configuration.
                VideoOptions videoOptions = new VideoOptions.Builder().build();
                builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        if (loadCallback != null) {
                            loadCallback.onAdClosed();
                            loadCallback = null;
                        } else {
                            super.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("ads onAdFailedToLoad- ", loadAdError.getMessage() + " ");
                        googleRetryAllowed = false;
                        // Nulling the ad stops showGoogleNative from displaying an older ad after
                        // this failure. With the flag also false, its polling reports failure on
                        // the next tick.
                        googleNativeAd = null;
                        if (loadCallback != null) {
                            loadCallback.onAdFailed("GoogleNativAds Nativ==>" + loadAdError.getCode() + "   Google Nativ");
                            loadCallback = null;
                        } else {
                            super.onAdFailedToLoad(loadAdError);
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                }).build();

                Bundle extras = new Bundle();
                // Asks for G-rated content through the AdMob adapter's network extras bundle.
                extras.putString("max_ad_content_rating", "G");

                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                // The request is asynchronous. Results arrive in the listeners above, after this
                // method returns.
                adLoader.loadAd(adRequest);
                Log.e("01/10 google native request -====>", "adRequest");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError ignored) {
            Log.e("OutOfMemoryError", "OutOfMemoryError");
        }
    }

    // --- Render Facebook Native Ad ---
    private void renderFacebookNative(
            NativeAd fbNativeAd, Activity activity, NativeAdLayout fbNativeAdLayout, int adType) {

        // Detaches the ad from the views of any earlier render before registering it again on the
        // new layout.
        fbNativeAd.unregisterView();
        if (fbNativeAdLayout != null) fbNativeAdLayout.removeAllViews();

        // Inflated with the parent for layout params but without attaching, then added by hand. If
        // fbNativeAdLayout is null, the views are built but not shown.
        nativeContainer = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.fb_native_layout, fbNativeAdLayout, false);
        if (fbNativeAdLayout != null) fbNativeAdLayout.addView(nativeContainer);

        LinearLayout adChoicesContainer = nativeContainer.findViewById(R.id.ad_choices_container);
        // The options view goes first in the ad-choices container and replaces whatever a previous
        // render left there.
        AdOptionsView adOptionsView = new AdOptionsView(activity, fbNativeAd, fbNativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeIconView = nativeContainer.findViewById(R.id.native_icon_view);
        TextView nativeAdTitle = nativeContainer.findViewById(R.id.native_ad_title);
        mediaView = nativeContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = nativeContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeContainer.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdCallToAction = nativeContainer.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(fbNativeAd.getAdvertiserName());
        nativeAdBody.setText(fbNativeAd.getAdBodyText());
        nativeAdSocialContext.setText(fbNativeAd.getAdSocialContext());
        // A missing call-to-action is GONE and gives up its space. The banner render uses
        // INVISIBLE and keeps the space.
        nativeAdCallToAction.setVisibility(fbNativeAd.hasCallToAction() ? View.VISIBLE : View.GONE);
        nativeAdCallToAction.setText(fbNativeAd.getAdCallToAction());
        sponsoredLabel.setText(fbNativeAd.getSponsoredTranslation());

        // Only the title and call-to-action react to clicks. The media and icon views are passed
        // separately as the SDK's media slots.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        fbNativeAd.registerViewForInteraction(nativeContainer, mediaView, nativeIconView, clickableViews);

        Log.e("AdsSize", "==>" + adType);
        // adType 1 hides the media view, and any other value shows it.
        if (adType == 1) mediaView.setVisibility(View.GONE);
        else mediaView.setVisibility(View.VISIBLE);
    }

    // --- Render Facebook Banner Ad ---
    private void renderFacebookBanner(
            NativeBannerAd fbNativeAd, Activity activity, NativeAdLayout fbNativeAdLayout, int adType) {

        fbNativeAd.unregisterView();
        if (fbNativeAdLayout != null) fbNativeAdLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(activity);
        // The banner layout has an icon but no media view, so the registration below passes only
        // the icon.
        nativeContainer = (LinearLayout) inflater.inflate(R.layout.fb_native_banner_ad, fbNativeAdLayout, false);
        if (fbNativeAdLayout != null) fbNativeAdLayout.addView(nativeContainer);

        LinearLayout adChoicesContainer = nativeContainer.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity, fbNativeAd, fbNativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = nativeContainer.findViewById(R.id.native_ad_title);
        TextView sponsoredLabel = nativeContainer.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeIconView = nativeContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdSocialContext = nativeContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdCallToAction = nativeContainer.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(fbNativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(fbNativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(fbNativeAd.getAdvertiserName());
        nativeAdSocialContext.setText(fbNativeAd.getAdSocialContext());
        sponsoredLabel.setText(fbNativeAd.getSponsoredTranslation());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        fbNativeAd.registerViewForInteraction(nativeContainer, nativeIconView, clickableViews);
    }

    // --- Populate Google Ad Views ---
    private void populateGoogleNative(Activity activity,
                                      com.google.android.gms.ads.nativead.NativeAd nativeAd,
                                      NativeAdView adView, int adType) {
        // Each asset view is bound to the NativeAdView so the SDK can attribute clicks and
        // impressions to it. These bindings come before setNativeAd below.
        com.google.android.gms.ads.nativead.MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        adView.findViewById(R.id.ad_stars).setVisibility(View.GONE);
        TextView adBody = adView.findViewById(R.id.ad_body);

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // A null body is hidden with GONE, so the layout collapses around it.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            // Gives the call-to-action a fixed button background whenever it is shown.
            adView.getCallToActionView().setBackground(activity.getResources().getDrawable(R.drawable.btn_5x_blue));
        }

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.GONE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.GONE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.GONE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Hands the ad to the view only after all asset views are bound and filled.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getMediaContent().getVideoController();
        // The lifecycle callback only forwards to super, so the end of a video triggers nothing
        // extra here.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }

        // When the SDK adds an ImageView to the media view, adjustViewBounds lets that image size
        // itself to its aspect ratio.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView)
                    ((ImageView) child).setAdjustViewBounds(true);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {}
        });

        // Applies the same adType 1 rule as the Facebook native render: the media is hidden and
        // the other assets stay visible.
        if (adType == 1) adView.getMediaView().setVisibility(View.GONE);
    }

    // --- Show Ads (Facebook + Google) ---
    public void showAds(Activity activity, String providerKey, int adType,
                        AdCallback callback, NativeAdLayout nativeAdLayout, FrameLayout adFrameLayout) {

        // Overwrites any earlier display callback. A poll still running from an earlier showAds
        // reports to this callback instead.
        displayCallback = callback;
        // Integer.parseInt throws NumberFormatException for a non-numeric key, and that exception
        // reaches the caller before any callback runs.
        int provider = Integer.parseInt(providerKey);
        switch (provider) {
            case 0:
                if (displayCallback != null) {
                    displayCallback.onAdFailed("Error lib AllNatviAds==>No Ads " + provider);
                    // Cleared after reporting here. The polling paths leave displayCallback set.
                    displayCallback = null;
                }
                break;

            case 1:
                // adType 2 selects the full Facebook native ad and any other value selects the
                // banner. It has to match the adType given to loadAds; otherwise the poll waits on
                // an ad that was never requested for as long as the flag stays true.
                if (adType == 2) {
                    showFacebookNative(activity, nativeAdLayout, adType);
                } else {
                    showFacebookBanner(activity, nativeAdLayout, adType);
                }
                break;

            case 2:
                // For Google, adType does not change the layout; it only decides whether the media
                // view is hidden.
                showGoogleNative(activity, adFrameLayout, adType);
                break;

            default:
                if (displayCallback != null) {
                    displayCallback.onAdFailed("Error lib default==>No Ads " + provider);
                    displayCallback = null;
                }
                break;
        }
    }

    // --- Load Ads ---
    public void loadAds(Activity activity, String providerKey, String placementId,
                        AdCallback callback, int adType) {

        // Stored before the switch so the listeners of the request started below report to it.
        loadCallback = callback;
        int provider = Integer.parseInt(providerKey);
        switch (provider) {
            case 0:
                if (loadCallback != null) {
                    // Provider 0 reports failure but, unlike the default branch, leaves
                    // loadCallback set.
                    loadCallback.onAdFailed("Error lib AllNatviAds==>No Ads " + provider);
                }
                break;

            case 1:
                if (adType == 2) {
                    loadFacebookNative(activity, placementId);
                } else {
                    loadFacebookBanner(activity, placementId);
                }
                break;

            case 2:
                // The placementId is used as the Google ad unit id.
                loadGoogleNative(activity, placementId, adType);
                break;

            default:
                if (loadCallback != null) {
                    loadCallback.onAdFailed("Error lib default==>No Ads " + provider);
                    loadCallback = null;
                }
                break;
        }
    }
}

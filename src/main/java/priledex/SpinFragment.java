/*
 * Runs a prize wheel screen. When the view is created it binds the widgets, applies the spin state
 * saved in preferences, builds twelve wheel segments and wires the spin button; each start
 * requests a banner and a native ad. A tap checks connectivity and spins the wheel to a random
 * segment. When the wheel stops, that segment's label is sent to the server as the points won. The
 * response code then decides whether to save the new spin state and open the reward screen, prompt
 * an update, log out, or show a message. Every callback uses the activity reference captured in
 * onViewCreated.
 */
package priledex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.facebook.ads.NativeAdLayout;
import com.ok.network.R;
import com.ok.network.activities.BaseActivity;
import com.ok.network.activities.RewardCollectActivity;
import com.ok.network.common.AdConfigProvider;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;
import com.ok.network.common.PrefsHelper;
import com.ok.network.model.AllObjectDetailsModel;
import com.ok.network.model.CommonResponseModel;
import com.ok.network.model.addata.AdvertiseDataPojoClass;
import com.ok.network.retrofitApi.GetDataService;
import com.ok.network.retrofitApi.RetrofitClientInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rubikstudio.library.LuckyWheelView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SpinFragment extends Fragment {
    /**
     * Spin state read from preferences in initViews; when it is null the spin widgets keep their
     * inflated state.
     */
    private AllObjectDetailsModel spinDetails;
    private TextView spinTimeText, spinDateText, spinButton, remainingSpinText;
    private LuckyWheelView luckyWheel;
    private ImageView okNetworkImage, bottomBannerImage;
    private LinearLayout spinDateLayout, bannerLayout;
    private NativeAdLayout nativeAdLayout;
    private FrameLayout adPlaceholder;
    /**
     * Segments in wheel order. An index reported by the wheel maps straight into this list, and
     * each label doubles as the point amount sent to the server.
     */
    private List<WheelItem> wheelItems = new ArrayList<>();
    /**
     * Set in onViewCreated and used as the context by every helper and by the network and ad
     * callbacks.
     */
    private Activity activity;
    /**
     * Native ad container, visible only while an ad is displayed; okNetworkImage stands in for it
     * otherwise.
     */
    private View mainSelectionView;


    /**
     * Requests a banner only when the configured ad has both an account type and an id.
     */
    private void loadBannerAd() {
        AdvertiseDataPojoClass adDetails = AdConfigProvider.getBannerAd();
        if (adDetails.getAccountType() != null && adDetails.getId() != null) {
            BannerAdManager.getInstance().loadBanner(activity, adDetails.getAccountType(), adDetails.getAd_size().toString(), adDetails.getId(), new BannerAdManager.BannerAdListener() {
                @Override
                public void onAdFailed(String msg) {
                    // On failure the container is emptied and hidden, and the fallback image takes
                    // its place.
                    Log.e("Error banner", msg);
                    if (bannerLayout != null) {
                        bannerLayout.setVisibility(View.GONE);
                        bottomBannerImage.setVisibility(View.VISIBLE);
                        bannerLayout.removeAllViews();
                    }
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded(View adView) {
                    // Earlier ad views are removed before the new one is added, so repeated loads
                    // on each start never stack banners.
                    if (bannerLayout != null) {
                        bannerLayout.setVisibility(View.VISIBLE);
                        bottomBannerImage.setVisibility(View.GONE);
                        bannerLayout.removeAllViews();
                        bannerLayout.addView(adView);
                    }
                }
            }, adDetails.getAccountNo());
        }
    }

    /**
     * Only a successful load leads to showNativeAd for the same slot; close and failure are just
     * logged.
     */
    private void loadNativeAd(int position) {
        AdvertiseDataPojoClass adObj = AdConfigProvider.getNativeAd(position);
        NativeAdManager.getInstance().loadAds(activity, adObj.getAccountType(), adObj.getId(), new NativeAdManager.AdCallback() {
            @Override
            public void onAdLoaded(String message) {
                Log.e("Ads Exit Dlg==>", message + "");
                showNativeAd(position);
            }

            @Override
            public void onAdClosed() {
                Log.e(" Ads Exit Dlg ==>", "Close fb Yes");
            }

            @Override
            public void onAdFailed(String message) {
                Log.e("Ads Exit Dlg==>", message + "");

            }
        }, position);
    }

    /**
     * Keeps the visibility pair in step: a loaded ad shows mainSelectionView and hides
     * okNetworkImage, while a close or failure reverses that.
     */
    private void showNativeAd(int position) {
        AdvertiseDataPojoClass adObj = AdConfigProvider.getNativeAd(position);
        NativeAdManager.getInstance().showAds(activity, adObj.getAccountType(), position, new NativeAdManager.AdCallback() {
            @Override
            public void onAdLoaded(String message) {
                Log.e("Ads Display Nativ ==>", message + "");
                mainSelectionView.setVisibility(View.VISIBLE);
                okNetworkImage.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                mainSelectionView.setVisibility(View.GONE);
                okNetworkImage.setVisibility(View.VISIBLE);
                Log.e("Ads Resmeg ==>", "Close fb Yes");
            }

            @Override
            public void onAdFailed(String message) {
                Log.e("Ads Display Nativ ==>", message + "");
                mainSelectionView.setVisibility(View.GONE);
                okNetworkImage.setVisibility(View.VISIBLE);
            }
        }, nativeAdLayout, adPlaceholder);
    }


    /**
     * Reports the points won for the stored user id using the stored login token. The progress
     * dialog stays up until one of the two callbacks dismisses it.
     */
    private void requestSpin(final String pointSpin) {
        BaseActivity.showProgress(activity, activity.getString(R.string.loading));
        Call<CommonResponseModel> call = RetrofitClientInstance.createClient(activity,
                PrefsHelper.getStringSetting("token_login"))
                .create(GetDataService.class).updateSpinPoint(PrefsHelper.getStringSetting("USERS_ID"), pointSpin);
        call.enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                // Any transport failure is shown as a maintenance notice instead of the raw error.
                BaseActivity.dismissProgress();
                AppUtils.showAlertDialog(activity,
                        activity.getResources().getString(R.string.app_name),
                        activity.getResources().getString(R.string.regular_maintenance_time));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                BaseActivity.dismissProgress();
                // A failed HTTP status or an empty body stops here, so the code checks below can
                // rely on a parsed body.
                if (!response.isSuccessful() || response.body() == null) {
                    AppUtils.showAlertDialog(activity,
                            activity.getString(R.string.app_name),
                            activity.getString(R.string.something_went_wrong));
                    return;
                }
                CommonResponseModel responseModel = response.body();
                // Success saves the returned spin state, when present, for the next build of this
                // screen. It then opens the reward screen with the same point string, but only if
                // the activity is not finishing.
                if (responseModel.getResponseCode().equals(Constants.successCode)) {
                    if (responseModel.getResult().getGetSpinData() != null) {
                        PrefsHelper.saveSpinDetails(responseModel.getResult().getGetSpinData());
                    }
                    if (activity != null && !activity.isFinishing()) {
                        activity.startActivity(new Intent(activity, RewardCollectActivity.class).putExtra("reward", pointSpin));
                    }
                } else if (responseModel.getResponseCode().equals(Constants.RESPONSE_UPDATE)) {
                    // A non-blank version from the result replaces the global
                    // Constants.androidVersion before the update dialog shows the server's
                    // message.
                    if (!AppUtils.isBlank(responseModel.getResult().getAndroidVersion())) {
                        Constants.androidVersion = Integer.parseInt(responseModel.getResult().getAndroidVersion());
                    }
                    BaseActivity.showUpdateDialog(activity, responseModel.getResponseMessage());
                } else if (responseModel.getResponseCode().equals(Constants.RESPONSE_SESSION_ENDED)) {
                    // The session-ended code also records the version, then logs the user out with
                    // the server's message if the activity is still alive.
                    if (!AppUtils.isBlank(responseModel.getResult().getAndroidVersion())) {
                        Constants.androidVersion = Integer.parseInt(responseModel.getResult().getAndroidVersion());
                    }
                    if (activity != null && !activity.isFinishing()) {
                        BaseActivity.logout(activity, responseModel.getResponseMessage());
                    }
                } else {
                    // Any other code shows the server's message; a blank message shows nothing.
                    if (!AppUtils.isBlank(responseModel.getResponseMessage())) {
                        AppUtils.showAlertDialog(activity, activity.getString(R.string.app_name),
                                responseModel.getResponseMessage());
                    }
                }
            }
        });
    }

    private void updateSpinInfo() {
        if (spinDetails == null) {
            return;
        }
        // The spin button appears only when getSpinCount equals "true", ignoring case; a blank or
        // any other value hides it.
        if (!AppUtils.isBlank(spinDetails.getSpinCount()) && spinDetails.getSpinCount().equalsIgnoreCase("true")) {
            spinButton.setVisibility(View.VISIBLE);
        } else {
            spinButton.setVisibility(View.GONE);
        }
        if (!AppUtils.isBlank(spinDetails.getLastSpinDate())) {
            spinDateLayout.setVisibility(View.VISIBLE);
            // The stored timestamp is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown twice,
            // as a day-month-year date and a 12-hour time with an AM/PM marker.
            spinDateText.setText(AppUtils.formatUtcDate(spinDetails.getLastSpinDate(), "yyyy-MM-dd HH:mm:ss",
                    "dd-MM-yyyy"));
            spinTimeText.setText(AppUtils.formatUtcDateUpper(spinDetails.getLastSpinDate(), "yyyy-MM-dd HH:mm:ss",
                    "hh:mm a"));
        } else {
            spinDateLayout.setVisibility(View.GONE);
        }
        // One of three texts is chosen: "0" puts the count before a try-later message, "4" puts an
        // available-spin label before the count, and any other value puts the count before a
        // remaining label. A blank value leaves the previous text.
        if (!AppUtils.isBlank(spinDetails.getReamingSpin())) {
            if (spinDetails.getReamingSpin().equalsIgnoreCase("0")) {
                remainingSpinText.setText(spinDetails.getReamingSpin() + " " + activity.getString(R.string.spin_remaining_try_after));
            } else if (spinDetails.getReamingSpin().equalsIgnoreCase("4")) {
                remainingSpinText.setText(activity.getString(R.string.available_spin) + " " + spinDetails.getReamingSpin());
            } else {
                remainingSpinText.setText(spinDetails.getReamingSpin() + " " + activity.getString(R.string.spin_remaining));
            }
        }
    }

    // Picks a random wheel index; the last item is never chosen.
    private int pickRandomIndex() {
        // With twelve segments, max is 11 and nextInt(11) returns 0 to 10, so the wheel can stop
        // on labels "2" through "22". The list needs at least two items, because nextInt throws
        // for a bound of zero or less.
        int min = 0;
        int max = wheelItems.size() - 1;
        Random r = new Random();
        return r.nextInt(max - min) + min;
    }

    private void setupSpinClick() {
        spinButton.setOnClickListener(v -> {
            // Clicks are blocked first so a double tap cannot start two spins. The offline branch
            // re-enables them because no spin follows.
            AppUtils.setClickableDelayed(spinButton, false);
            if (AppUtils.isNetworkConnected(activity, false, false)) {
                int index = pickRandomIndex();
                // The wheel animates to this index and later reports it through the listener set
                // in initViews, which is where the server request begins.
                luckyWheel.startLuckyWheelWithTargetIndex(index);
            } else {
                AppUtils.setClickableDelayed(spinButton, true);
                AppUtils.showAlertDialog(activity, activity.getString(R.string.app_name), activity.getString(R.string.error_network));
            }
        });
    }

    private void initViews(View view) {
        luckyWheel = view.findViewById(R.id.luckyWheel);
        spinDateText = view.findViewById(R.id.tvDate);
        spinTimeText = view.findViewById(R.id.tvTime);
        okNetworkImage = view.findViewById(R.id.ivOkNetwork);
        bottomBannerImage = view.findViewById(R.id.ivBottomBanner);
        bannerLayout = view.findViewById(R.id.llBanner);
        remainingSpinText = view.findViewById(R.id.tvRemainingspinCount);
        spinDateLayout = view.findViewById(R.id.llSpinDate);

        // The date and remaining-count panels get a 2000 ms entry animation; the wheel and spin
        // button keep the animation's own duration.
        Animation dateAnimation = AnimationUtils.loadAnimation(activity, R.anim.enter);
        dateAnimation.setDuration(2000);
        spinDateLayout.setAnimation(dateAnimation);
        Animation remainingAnimation = AnimationUtils.loadAnimation(activity, R.anim.trans_right_in);
        remainingAnimation.setDuration(2000);
        view.findViewById(R.id.llSpinRemaining).setAnimation(remainingAnimation);
        Animation wheelAnimation = AnimationUtils.loadAnimation(activity, R.anim.s_scale_alpha_1);
        view.findViewById(R.id.rlSpin).setAnimation(wheelAnimation);
        spinButton = view.findViewById(R.id.tvSpin);
        spinButton.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.s_scale_alpha_1));

        mainSelectionView = view.findViewById(R.id.llMainSelection);
        nativeAdLayout = mainSelectionView.findViewById(R.id.native_ad_container);
        adPlaceholder = mainSelectionView.findViewById(R.id.fl_adplaceholder);


        // The spin state is applied after spinButton and the text views are bound, because
        // updateSpinInfo changes them.
        spinDetails = PrefsHelper.getSpinDetails();
        updateSpinInfo();

        // The list is a field that outlives the view, so it is cleared first; otherwise a
        // recreated view would append a second set of twelve segments.
        wheelItems.clear();
        // Twelve segments labelled 2 to 24 in steps of 2, with the tinted color on even indices
        // and white on odd ones.
        WheelItem item = new WheelItem();
        item.label = "2";
        item.color = 0xFFC5CAE9;
        wheelItems.add(item);

        item = new WheelItem();
        item.label = "4";
        item.color = Color.WHITE;
        wheelItems.add(item);

        item = new WheelItem();
        item.label = "6";
        item.color = 0xFFC5CAE9;
        wheelItems.add(item);

        item = new WheelItem();
        item.label = "8";
        item.color = Color.WHITE;
        wheelItems.add(item);

        item = new WheelItem();
        item.label = "10";
        item.color = 0xFFC5CAE9;
        wheelItems.add(item);

        item = new WheelItem();
        item.label = "12";
        item.color = Color.WHITE;
        wheelItems.add(item);

        item = new WheelItem();
        item.label = "14";
        item.color = 0xFFC5CAE9;
        wheelItems.add(item);

        item = new WheelItem();
        item.label = "16";
        item.color = Color.WHITE;
        wheelItems.add(item);

        item = new WheelItem();
        item.label = "18";
        item.color = 0xFFC5CAE9;
        wheelItems.add(item);

        item = new WheelItem();
        item.label = "20";
        item.color = Color.WHITE;
        wheelItems.add(item);

        item = new WheelItem();
        item.label = "22";
        item.color = 0xFFC5CAE9;
        wheelItems.add(item);

        item = new WheelItem();
        item.label = "24";
        item.color = Color.WHITE;
        wheelItems.add(item);

        luckyWheel.setData(wheelItems);
        luckyWheel.setRound(5);
        // When the wheel stops, the label at its index is sent as the points won; without a
        // connection nothing is sent.
        luckyWheel.setLuckyRoundItemSelectedListener(index -> {
            if (AppUtils.isNetworkConnected(activity, true, false)) {
                requestSpin(wheelItems.get(index).label);

            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_spin, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // activity must be set before initViews, which loads animations and strings through it.
        activity = getActivity();
        initViews(view);
        setupSpinClick();
    }

    @Override
    public void onStart() {

        super.onStart();
        // Ads are requested on every start. The native slot is shown once with whatever the
        // manager holds, then a fresh load is requested, and its success shows the slot again.
        loadBannerAd();
        showNativeAd(Constants.defaultPosition);
        loadNativeAd(Constants.defaultPosition);


    }
}

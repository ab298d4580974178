/*
 * Contact form screen: onCreate binds views, prefills name and email from the stored login result
 * and wires the submit button, while onStart preloads an interstitial and requests a native ad.
 * Submit validates the four fields in order and checks connectivity. It then posts the fields
 * through the Retrofit contactUs call, authorised with the stored login token. The response code
 * picks one of four outcomes: a non-cancelable success dialog whose OK leads through the
 * interstitial and then back, an update dialog, a logout, or an error alert. The button is
 * disabled on each tap and re-enabled on every path except success, where the screen is left
 * instead.
 */
package com.ok.network.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.NativeAdLayout;
import com.ok.network.R;
import com.ok.network.common.AdConfigProvider;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;
import com.ok.network.common.DebugLogger;
import com.ok.network.common.PrefsHelper;
import com.ok.network.model.addata.AdvertiseDataPojoClass;
import com.ok.network.model.loginPageApi.LoginResponseModel;
import com.ok.network.model.loginPageApi.Result;
import com.ok.network.retrofitApi.GetDataService;
import com.ok.network.retrofitApi.RetrofitClientInstance;

import priledex.AdManager;
import priledex.NativeAdManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsActivity extends BaseActivity {
    private TextView submitButton;
    private ImageView logoImage;
    private EditText fullNameInput, emailInput, subjectInput, messageInput;
    /**
     * Alias of this, used as the Context inside callbacks and dialogs.
     */
    private Activity activity;
    /**
     * Holds the native ad; it is shown only while an ad is displayed, swapping places with
     * logoImage.
     */
    private View mainSelectionView;
    private NativeAdLayout nativeAdContainer;
    private FrameLayout adPlaceholder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        activity = ContactUsActivity.this;
        setupToolbar();
        bindViews();
        prefillUserData();
        setSubmitListener();
    }

    private void setupToolbar() {
        TextView titleText = findViewById(R.id.tvCommonTitle1);
        titleText.setText(activity.getResources().getString(R.string.contact_us));
        findViewById(R.id.ivBack1).setOnClickListener(view -> onBackPressed());
    }

    private void bindViews() {
        fullNameInput = findViewById(R.id.etFullName);
        emailInput = findViewById(R.id.etEmail);
        subjectInput = findViewById(R.id.etSubject);
        // Puts the cursor at the trimmed text length, which is the end of any preset subject that
        // has no surrounding spaces.
        subjectInput.setSelection(subjectInput.getText().toString().trim().length());
        messageInput = findViewById(R.id.etMessage);
        logoImage = findViewById(R.id.ivOkNetwork);

        mainSelectionView = findViewById(R.id.llMainSelection);
        nativeAdContainer = mainSelectionView.findViewById(R.id.native_ad_container);
        adPlaceholder = mainSelectionView.findViewById(R.id.fl_adplaceholder);

        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.s_scale_alpha_1));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void prefillUserData() {
        // When this is null no field is prefilled and the inputs keep their layout defaults.
        Result userDetails = PrefsHelper.getLoginResult();
        // let the message field scroll inside the parent scroll view
        messageInput.setOnTouchListener((view, event) -> {
            // While the message field has focus, the parent is told not to intercept touches, so
            // drags scroll the message text instead of the page.
            if (messageInput.hasFocus()) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // ACTION_SCROLL hands interception back to the parent and consumes the event;
                    // every other action returns false so the EditText still handles it.
                    case MotionEvent.ACTION_SCROLL:
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
            }
            return false;
        });

        if (userDetails != null) {
            // The name is filled only when first and last name are both non-blank; for example,
            // fname "Ana" with a blank lname leaves the field empty.
            if (!AppUtils.isBlank(userDetails.getFname()) && !AppUtils.isBlank(userDetails.getLname())) {
                String fullName = userDetails.getFname() + " " + userDetails.getLname();
                fullNameInput.setText(fullName);
                fullNameInput.setSelection(fullNameInput.getText().toString().trim().length());
            }
            if (!AppUtils.isBlank(userDetails.getEmail())) {
                emailInput.setText(userDetails.getEmail());
                emailInput.setSelection(emailInput.getText().toString().trim().length());
            }
        }
    }

    private void setSubmitListener() {
        submitButton.setOnClickListener(view -> {
            // Disabled first so a double tap cannot send two requests; each branch that does not
            // submit re-enables it.
            AppUtils.setClickableDelayed(submitButton, false);
            if (validateInputs()) {
                if (AppUtils.isNetworkConnected(activity, true, false)) {
                    submitContactForm();
                } else {
                    AppUtils.setClickableDelayed(submitButton, true);
                }
            } else {
                AppUtils.setClickableDelayed(submitButton, true);
            }
        });
    }

    /**
     * Checks fields top to bottom and stops at the first problem with a single alert; an empty
     * name plus a bad email reports only the name. The format check reads the untrimmed email,
     * while the blank checks use trimmed text.
     */
    private boolean validateInputs() {
        if (AppUtils.isBlank(fullNameInput.getText().toString().trim())) {
            AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.error_fullname));
            return false;
        } else if (AppUtils.isBlank(emailInput.getText().toString().trim())) {
            AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.error_email));
            return false;
        } else if (!AppUtils.isValidEmail(emailInput.getText().toString())) {
            AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.error_valid_email));
            return false;
        } else if (AppUtils.isBlank(subjectInput.getText().toString().trim())) {
            AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.error_subject));
            return false;
        } else if (AppUtils.isBlank(messageInput.getText().toString().trim())) {
            AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.error_msg));
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Preloads the interstitial for the success dialog; skipped when the account type or id is
        // null or the id is empty.
        AdvertiseDataPojoClass InterstitialAdDetails = AdConfigProvider.getInterstitialAd();
        if (InterstitialAdDetails.getAccountType() != null && InterstitialAdDetails.getId() != null && !InterstitialAdDetails.getId().equalsIgnoreCase("")) {
            AdManager.getInstance().loadInterstitial(activity, InterstitialAdDetails.getAccountType(), InterstitialAdDetails.getId(), InterstitialAdDetails.getAccountNo(), true);
        }
        // showNativeAd is tried first with whatever NativeAdManager holds for this position, then
        // loadNativeAd requests an ad and calls showNativeAd again once it loads.
        showNativeAd(Constants.defaultPosition);
        loadNativeAd(Constants.defaultPosition);
    }

    private void loadNativeAd(int position) {
        AdvertiseDataPojoClass adDetails = AdConfigProvider.getNativeAd(position);
        if (adDetails.getAccountType() != null && adDetails.getId() != null) {
            // This callback only logs closes and failures; display is left to showNativeAd.
            NativeAdManager.getInstance().loadAds(activity, adDetails.getAccountType(), adDetails.getId(), new NativeAdManager.AdCallback() {
                @Override
                public void onAdLoaded(String message) {
                    Log.e("Ads Exit Dlg==>", message + "");
                    showNativeAd(position);
                }

                @Override
                public void onAdClosed() {
                    Log.e("Ads Exit Dlg ==>", "Close fb Yes");
                }

                @Override
                public void onAdFailed(String message) {
                    Log.e("Ads Exit Dlg==>", message + "");
                }
            }, position);
        }
    }

    private void showNativeAd(int position) {
        AdvertiseDataPojoClass adDetails = AdConfigProvider.getNativeAd(position);
        if (adDetails.getAccountType() != null && adDetails.getId() != null) {
            // On load the ad area replaces the logo; on close or failure the logo comes back and
            // the ad area hides.
            NativeAdManager.getInstance().showAds(activity, adDetails.getAccountType(), position, new NativeAdManager.AdCallback() {
                @Override
                public void onAdLoaded(String message) {
                    Log.e("Display Nativ Ads==>", message + "");
                    logoImage.setVisibility(View.GONE);
                    mainSelectionView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClosed() {
                    logoImage.setVisibility(View.VISIBLE);
                    mainSelectionView.setVisibility(View.GONE);
                    Log.e("Resmeg ==>", "Close fb Yes");
                }

                @Override
                public void onAdFailed(String message) {
                    logoImage.setVisibility(View.VISIBLE);
                    mainSelectionView.setVisibility(View.GONE);
                    Log.e("Display Nativ Ads==>", message + "");
                }
            }, nativeAdContainer, adPlaceholder);
        }
    }

    private void submitContactForm() {
        // The progress dialog is dismissed at the top of both callbacks.
        BaseActivity.showProgress(activity, activity.getString(R.string.loading));
        // The client is built with the token stored under token_login.
        GetDataService service = RetrofitClientInstance.createClient(activity, PrefsHelper.getStringSetting("token_login")).create(GetDataService.class);
        // All four fields are sent trimmed.
        Call<LoginResponseModel> call = service.contactUs(
                fullNameInput.getText().toString().trim(),
                emailInput.getText().toString().trim(),
                subjectInput.getText().toString().trim(),
                messageInput.getText().toString().trim());

        call.enqueue(new Callback<LoginResponseModel>() {
            @Override
            public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                BaseActivity.dismissProgress();
                // Only a successful HTTP response with a parsed body reaches the response-code
                // checks; anything else shows the generic error.
                if (response.isSuccessful() && response.body() != null) {
                    LoginResponseModel loginResponseModel = response.body();
                    if (loginResponseModel.getResponseCode().equals(Constants.successCode)) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity, R.style.CustomAppCompatAlertDialogStyle);
                        builder.setTitle(activity.getResources().getString(R.string.app_name));
                        // Non-cancelable, so OK is the only way out, and it leads through the
                        // interstitial back to the previous screen.
                        builder.setCancelable(false);
                        builder.setMessage(loginResponseModel.getResponseMessage());
                        builder.setPositiveButton(activity.getString(R.string.ok), (dialog, id) -> {
                            AdvertiseDataPojoClass InterstitialAdDetails = AdConfigProvider.getInterstitialAd();
                            if (InterstitialAdDetails.getAccountType() != null && InterstitialAdDetails.getId() != null) {
                                // Dismissal and back navigation run inside the AdManager callback,
                                // so leaving the screen waits on that callback.
                                AdManager.getInstance().showInterstitial(activity, InterstitialAdDetails.getAccountType(), InterstitialAdDetails.getId(), InterstitialAdDetails.getAccountNo(), s -> {
                                    DebugLogger.logDebug("ads -- inter:->", s);
                                    dialog.dismiss();
                                    onBackPressed();
                                }, true, true);
                            } else {
                                dialog.dismiss();
                                onBackPressed();
                            }
                        });
                        builder.show();
                    } else if (loginResponseModel.getResponseCode().equals(Constants.RESPONSE_UPDATE)) {
                        AppUtils.setClickableDelayed(submitButton, true);
                        if (!AppUtils.isBlank(loginResponseModel.getResult().getAndroidVersion())) {
                            // androidVersion is updated only when the result's android version field
                            // is non-blank.
                            Constants.androidVersion = Integer.parseInt(loginResponseModel.getResult().getAndroidVersion());
                        }
                        BaseActivity.showUpdateDialog(activity, loginResponseModel.getResponseMessage());
                    } else if (loginResponseModel.getResponseCode().equals(Constants.RESPONSE_SESSION_ENDED)) {
                        AppUtils.setClickableDelayed(submitButton, true);
                        if (!AppUtils.isBlank(loginResponseModel.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(loginResponseModel.getResult().getAndroidVersion());
                        }
                        // The response can arrive after the screen has started finishing, and the
                        // login screen must not be opened from a finishing activity.
                        if (activity != null && !activity.isFinishing()) {
                            BaseActivity.logout(activity, loginResponseModel.getResponseMessage());
                        }
                    } else {
                        // Any other code: the server message is shown only when non-blank; a blank
                        // message leaves just the re-enabled button.
                        AppUtils.setClickableDelayed(submitButton, true);
                        if (!AppUtils.isBlank(loginResponseModel.getResponseMessage())) {
                            AppUtils.showAlertDialog(activity, getString(R.string.app_name), loginResponseModel.getResponseMessage());
                        }
                    }
                } else {
                    AppUtils.setClickableDelayed(submitButton, true);
                    AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<LoginResponseModel> call, Throwable t) {
                // A transport or parsing failure shows the maintenance message rather than the
                // generic error.
                BaseActivity.dismissProgress();
                AppUtils.setClickableDelayed(submitButton, true);
                AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.regular_maintenance_time));
                t.printStackTrace();
            }
        });
    }
}

/*
 * Runs the app's "More" screen: a vertical list of nine fixed menu entries, a bottom banner slot
 * with a fallback image, and a native ad slot that takes the logo's place when an ad is shown.
 * onViewCreated binds the views and builds the menu, and the adapter reports taps back through
 * onMenuItemClick, which opens the matching activity. onStart asks the ad managers for a banner,
 * asks them to show a native ad for the default position, and starts a native load whose success
 * shows it again. Logout is confirmed in a dialog and checked for a network connection before the
 * server call. When the server reports success, stored credentials are cleared and the app
 * restarts at the login screen.
 */
package priledex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;
import com.ok.network.R;
import com.ok.network.activities.BaseActivity;
import com.ok.network.activities.ContactUsActivity;
import com.ok.network.activities.HistoryActivity;
import com.ok.network.activities.HowItWorksActivity;
import com.ok.network.activities.LoginActivity;
import com.ok.network.activities.NewsActivity;
import com.ok.network.activities.ProfileActivity;
import com.ok.network.activities.ShareAppActivity;
import com.ok.network.activities.WebViewActivity;
import com.ok.network.activities.WithdrawActivity;
import com.ok.network.common.AdConfigProvider;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;
import com.ok.network.common.DebugLogger;
import com.ok.network.common.PrefsHelper;
import com.ok.network.model.CommonResponseModel;
import com.ok.network.model.MoreModel;
import com.ok.network.model.addata.AdvertiseDataPojoClass;
import com.ok.network.retrofitApi.GetDataService;
import com.ok.network.retrofitApi.RetrofitClientInstance;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the adapter's click listener, so the adapter reports each tap to this fragment by
 * list position.
 */
public class MoreFragment extends Fragment implements MenuAdapter.OnMenuItemClickListener {
    /**
     * setupMenu fills this list, the adapter displays it, and onMenuItemClick reads labels from it
     * by position, so the order here is the order on screen.
     */
    private ArrayList<MoreModel> menuItems = new ArrayList<>();
    /**
     * Set in onViewCreated and used afterwards as the context for strings, views, dialogs and
     * intents.
     */
    private Activity activity;
    private RecyclerView moreRecycler;
    private ImageView logoImage;
    private ImageView bottomBannerImage;
    private LinearLayout bannerLayout;
    /**
     * Holds the native ad views; it is shown and logoImage hidden when an ad displays, and the
     * reverse when it fails or closes.
     */
    private View mainSelection;
    private FrameLayout adPlaceholder;
    private NativeAdLayout nativeAdLayout;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment framework attaches the returned view to its
        // container itself.
        return layoutInflater.inflate(R.layout.fragment_more, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captured before bindViews and setupMenu, because both need it as a context and to read
        // strings.
        activity = getActivity();
        bindViews(view);
        // Must run after bindViews, because it sets the adapter on moreRecycler.
        setupMenu();
    }

    private void bindViews(View view) {
        moreRecycler = view.findViewById(R.id.rvMore);
        logoImage = view.findViewById(R.id.ivOkNetwork);
        bottomBannerImage = view.findViewById(R.id.ivBottomBanner);
        bannerLayout = view.findViewById(R.id.llBanner);
        mainSelection=view.findViewById(R.id.llMainSelection);

        // Both ad containers are looked up inside mainSelection, so hiding mainSelection hides the
        // whole ad area.
        nativeAdLayout=mainSelection.findViewById(R.id.native_ad_container);
        adPlaceholder=mainSelection.findViewById(R.id.fl_adplaceholder);
        // Gives the recycler its list layout before setupMenu attaches the adapter.
        AppUtils.setupVerticalList(activity,moreRecycler);
    }

    private void setupMenu() {
        // The fragment instance and this list can outlive a recreated view, so clearing keeps a
        // second onViewCreated from appending nine more entries.
        menuItems.clear();
        menuItems.add(new MoreModel(R.drawable.ic_profile, activity.getString(R.string.edit_profile)));
        menuItems.add(new MoreModel(R.drawable.ic_news, activity.getString(R.string.withdraw)));
        menuItems.add(new MoreModel(R.drawable.ic_news, activity.getString(R.string.news)));
        menuItems.add(new MoreModel(R.drawable.ic_hiostory, activity.getString(R.string.history)));
        menuItems.add(new MoreModel(R.drawable.ic_contactus, activity.getString(R.string.contactus)));
        menuItems.add(new MoreModel(R.drawable.ic_howit_work, activity.getString(R.string.how_it_works)));
        menuItems.add(new MoreModel(R.drawable.ic_privacy_policy, activity.getString(R.string.privacy_policy)));
        menuItems.add(new MoreModel(R.drawable.ic_share, activity.getString(R.string.share_app)));
        menuItems.add(new MoreModel(R.drawable.ic_logout, activity.getString(R.string.logout)));

        // The adapter receives this same list instance and this fragment as the click listener.
        MenuAdapter menuAdapter=new MenuAdapter(activity,menuItems,this);
        moreRecycler.setAdapter(menuAdapter);
    }

    @Override
    public void onMenuItemClick(int position) {
        // Branches are chosen by comparing the tapped item's label, ignoring case, with the same
        // localized strings used in setupMenu. For example, position 2 holds the news label and
        // falls through to the NewsActivity branch. If two labels resolved to equal text, the
        // earlier branch would always win.
        if (menuItems.get(position).getItemName().equalsIgnoreCase(activity.getString(R.string.edit_profile))) {
            // Each launch is skipped while the activity is finishing, so no new screen starts on a
            // closing host.
            if (activity != null && !activity.isFinishing())
                activity.startActivity(new Intent(activity, ProfileActivity.class));
        }else if (menuItems.get(position).getItemName().equalsIgnoreCase(activity.getString(R.string.withdraw))) {
            if (activity != null && !activity.isFinishing())
                activity.startActivity(new Intent(activity, WithdrawActivity.class));
        } else if (menuItems.get(position).getItemName().equalsIgnoreCase(activity.getString(R.string.news))) {
            if (activity != null && !activity.isFinishing())
                activity.startActivity(new Intent(activity, NewsActivity.class));
        } else if (menuItems.get(position).getItemName().equalsIgnoreCase(activity.getString(R.string.history))) {
            if (activity != null && !activity.isFinishing())
                activity.startActivity(new Intent(activity, HistoryActivity.class));
        } else if (menuItems.get(position).getItemName().equalsIgnoreCase(activity.getString(R.string.contactus))) {
            if (activity != null && !activity.isFinishing())
                activity.startActivity(new Intent(activity, ContactUsActivity.class));
        } else if (menuItems.get(position).getItemName().equalsIgnoreCase(activity.getString(R.string.how_it_works))) {
            if (activity != null && !activity.isFinishing())
                activity.startActivity(new Intent(activity, HowItWorksActivity.class));
        } else if (menuItems.get(position).getItemName().equalsIgnoreCase(activity.getString(R.string.privacy_policy))) {
            // Opens the web view with the term flag set to false and a fixed policy link; this one
            // uses the fragment's own startActivity rather than the activity's.
            if (activity != null && !activity.isFinishing())
                startActivity(new Intent(activity, WebViewActivity.class).putExtra(Constants.termFlagKey, false)
                        .putExtra(Constants.linkKey, "https://privacy.example/privacy-policy/"));
        } else if (menuItems.get(position).getItemName().equalsIgnoreCase(activity.getString(R.string.share_app))) {
            if (activity != null && !activity.isFinishing())
                activity.startActivity(new Intent(activity, ShareAppActivity.class));
        } else if (menuItems.get(position).getItemName().equalsIgnoreCase(activity.getString(R.string.logout))) {
            // Connectivity is checked before the confirmation dialog and again after the user
            // confirms, because the connection can change while the dialog is open.
            if (AppUtils.isNetworkConnected(activity, true, false))
                confirmLogout();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the fragment becomes visible, so the banner and native ads are
        // requested again on each return.
        loadBanner();
        showNativeAd(Constants.defaultPosition);
        loadNativeAd(Constants.defaultPosition);
    }

    private void loadBanner() {
        // A banner is requested only when both the account type and the id are present; otherwise
        // the layout keeps its inflated state.
        AdvertiseDataPojoClass adDetails = AdConfigProvider.getBannerAd();
        if (adDetails.getAccountType() != null && adDetails.getId() != null) {
            BannerAdManager.getInstance().loadBanner(
                    activity,
                    adDetails.getAccountType(),
                    adDetails.getAd_size().toString(),
                    adDetails.getId(),
                    new BannerAdManager.BannerAdListener() {
                        @Override
                        public void onAdFailed(String error) {
                            Log.e("Error banner", error);
                            // bannerLayout is null only before bindViews runs, so a callback
                            // arriving then changes nothing.
                            if (bannerLayout != null) {
                                // On failure the banner slot collapses, the static image takes its
                                // place, and any earlier banner view is dropped.
                                bannerLayout.setVisibility(View.GONE);                    // Hide layout
                                bottomBannerImage.setVisibility(View.VISIBLE);     // Show fallback image
                                bannerLayout.removeAllViews();
                            }
                        }

                        @Override
                        public void onAdClosed() {

                        }

                        @Override
                        public void onAdLoaded(View bannerView) {
                            if (bannerLayout != null) {
                                bannerLayout.setVisibility(View.VISIBLE);        // Show layout
                                bottomBannerImage.setVisibility(View.GONE);      // Hide image
                                // Old views are removed before adding, so a banner from a later
                                // onStart replaces the earlier one instead of stacking under it.
                                bannerLayout.removeAllViews();
                                bannerLayout.addView(bannerView);
                            }
                        }
                    }, adDetails.getAccountNo()
            );
        }
    }

    /**
     * Loads the native ad for this position. Only a successful load calls showNativeAd, which
     * displays it. onStart also calls showNativeAd directly, so it can run twice for the same
     * position.
     */
    private void loadNativeAd(int position){
        // Uses the same config lookup and null checks as showNativeAd, so neither does anything
        // for a position without an account type or id.
        AdvertiseDataPojoClass adDetails = AdConfigProvider.getNativeAd(position);

        if (adDetails.getAccountType() != null && adDetails.getId() != null) {
            NativeAdManager.getInstance().loadAds(
                    activity,
                    adDetails.getAccountType(),
                    adDetails.getId(),
                    new NativeAdManager.AdCallback() {

                        @Override
                        public void onAdFailed(String errorMsg) {
                            Log.e("Ads Exit Dlg==>",""+errorMsg);
                        }

                        @Override
                        public void onAdClosed() {
                            Log.e("Ads Exit Dlg ==>","Close fb Yes");
                        }

                        @Override
                        public void onAdLoaded(String message) {
                            Log.e("Ads Exit Dlg==>",""+message);
                            // The position captured from the enclosing call is passed on, so the
                            // ad is shown in the slot it was loaded for.
                            showNativeAd(position);
                        }
                    }, position
            );
        }
    }

    /**
     * Shows the native ad for a position by swapping the logo for the ad container on success, and
     * restoring the logo with the ad container hidden on failure or close.
     */
    private void showNativeAd(int position) {
        AdvertiseDataPojoClass adDetails = AdConfigProvider.getNativeAd(position);

        if (adDetails.getAccountType() != null && adDetails.getId() != null) {
            // Both ad containers are handed to the manager, which fills them when it displays the
            // ad.
            NativeAdManager.getInstance().showAds(
                    activity,
                    adDetails.getAccountType(),
                    position,
                    new NativeAdManager.AdCallback() {

                        @Override
                        public void onAdFailed(String errorMsg) {
                            logoImage.setVisibility(View.VISIBLE);
                            mainSelection.setVisibility(View.GONE);
                            Log.e("Display Nativ Ads==>",""+errorMsg);
                        }

                        @Override
                        public void onAdClosed() {
                            logoImage.setVisibility(View.VISIBLE);
                            mainSelection.setVisibility(View.GONE);
                            Log.e("Resmeg ==>","Close fb Yes");
                        }

                        @Override
                        public void onAdLoaded(String message) {
                            Log.e("Display Nativ Ads==>",""+message);
                            logoImage.setVisibility(View.GONE);
                            mainSelection.setVisibility(View.VISIBLE);
                        }
                    }, nativeAdLayout,adPlaceholder
            );
        }
    }

    private void confirmLogout() {
        // The dialog is tied to the host activity, so it cannot outlive that window.
        Dialog dialog = new Dialog(activity);
        AppUtils.setupCustomDialog(dialog,
                activity.getResources().getString(R.string.logout_message),
                activity.getResources().getString(R.string.yes), view -> {
                    // The dialog is dismissed first, so it does not stay on screen above the
                    // progress indicator that logout shows.
                    dialog.dismiss();
                    if (AppUtils.isNetworkConnected(activity, true, false))
                        logout();
                },

                activity.getResources().getString(R.string.no), view -> dialog.dismiss());
    }

    private void logout() {
        // The progress indicator shown here is dismissed in both the failure and the response
        // callbacks.
        BaseActivity.showProgress(activity, activity.getString(R.string.loading));
        // The client is built with the stored login token. The request sends the stored user id,
        // the default status, and the current balance turned into text by string concatenation;
        // for example, 12.5f becomes "12.5".
        Call<CommonResponseModel> apiCall = RetrofitClientInstance.createClient(activity, PrefsHelper.getStringSetting("token_login"))
                .create(GetDataService.class)
                .logout(PrefsHelper.getStringSetting("USERS_ID"), Constants.defaultStatus, "" + PrefsHelper.getFloatPref("currentBalance"));
        DebugLogger.logWarning("07/08 logout", PrefsHelper.getStringSetting("USERS_ID"));
        DebugLogger.logWarning("07/08 logout point", "" + PrefsHelper.getFloatPref("currentBalance"));
        // The request runs asynchronously; Retrofit on Android delivers these callbacks on the
        // main thread, so they can touch views and dialogs directly.
        apiCall.enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onFailure(Call<CommonResponseModel> apiCall, Throwable t) {
                // A transport failure such as no connection or a timeout shows a maintenance
                // message instead of the server's text.
                BaseActivity.dismissProgress();
                AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.regular_maintenance_time));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<CommonResponseModel> apiCall, Response<CommonResponseModel> response) {
                BaseActivity.dismissProgress();
                // A non-2xx status or an empty body is treated as a generic error.
                if (response.isSuccessful() && response.body() != null) {
                    CommonResponseModel model = response.body();
                    // Success is decided by the app-level code in the body, not by the HTTP status
                    // alone.
                    if (model.getResponseCode().equals(Constants.successCode)) {
                        // When a socket session is live, it emits getHomeDetails with the user id
                        // and disconnects. This runs before the id is cleared below, because the
                        // id is read from preferences at emit time.
                        if (Constants.sessionHolder != null && Constants.sessionHolder.getSession() != null && Constants.sessionHolder.getSession().connected()) {
                            DebugLogger.logWarning("22/06 connected", "connected -- ");
                            Constants.sessionHolder.getSession().emit("getHomeDetails", PrefsHelper.getStringSetting("USERS_ID"));
                            Constants.sessionHolder.getSession().disconnect();
                        }
                        if (activity != null && !activity.isFinishing()) {
                            AppUtils.showToast(activity, model.getResponseMessage());
                            // Clears the user id, token, start time and saved login result, so
                            // later requests are built with empty credentials.
                            PrefsHelper.storeString("USERS_ID", "");
                            PrefsHelper.storeString("token_login", "");
                            PrefsHelper.storeString("start_time", "");
                            PrefsHelper.saveLoginResult(null);
                            // NEW_TASK together with CLEAR_TASK starts login on an empty back
                            // stack, and finishAffinity closes the remaining activities, so Back
                            // cannot return to a logged-in screen.
                            activity.startActivity(new Intent(activity, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            activity.finishAffinity();
                        }
                    } else if (!model.getResponseMessage().isEmpty())
                        AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), model.getResponseMessage());
                } else
                    AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getString(R.string.something_went_wrong));
            }
        });
    }
}

/*
 * Shows the user's team members with total and active counts, filled both by a Retrofit
 * getHomeDetails request and by "getHomeDetails" pushes on a shared socket session. Tapping a
 * member sends a ping-notification request. onViewCreated caches the activity, creates the session
 * holder in Constants, subscribes dataListener and calls bindViews, which fetches the list;
 * onStart loads ads and starts checkConnection. Both data paths refill the same teamMembers list
 * before refreshList. The connection checks poll through the shared Handler every 5 seconds while
 * disconnected, and onDestroy unsubscribes and cancels pending checks.
 */
package priledex;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ok.network.R;
import com.ok.network.activities.BaseActivity;
import com.ok.network.common.AdConfigProvider;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;
import com.ok.network.common.DebugLogger;
import com.ok.network.common.PrefsHelper;
import com.ok.network.common.SessionHolder;
import com.ok.network.model.AllObjectDetailsModel;
import com.ok.network.model.CommonResponseModel;
import com.ok.network.model.addata.AdvertiseDataPojoClass;
import com.ok.network.retrofitApi.GetDataService;
import com.ok.network.retrofitApi.RetrofitClientInstance;

import java.util.ArrayList;

import org.json.JSONObject;

import io.socket.emitter.Emitter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeamFragment extends Fragment {
    /**
     * Set in onViewCreated; every later callback reads this field.
     */
    private Activity activity;
    private RecyclerView recyclerView;
    private TextView emptyTextView, totalUsersText, activeUsersText;
    private TeamAdapter teamAdapter;
    private ImageView mineTeamIcon, bottomBannerView;
    private LinearLayout bannerContainer;
    private View mainSelectionView;
    private NativeAdLayout nativeAdContainer;
    private FrameLayout adPlaceholder;

    /**
     * Shared by checkConnection and scheduleConnectionCheck; removeCallbacksAndMessages(null) on
     * it cancels any pending 5-second retry.
     */
    Handler handler = new Handler();

    /**
     * The same list instance is handed to TeamAdapter, and both data paths clear and refill it
     * instead of replacing it, so notifyDataSetChanged shows the new contents.
     */
    private ArrayList<AllObjectDetailsModel> teamMembers = new ArrayList<>();

    private final Emitter.Listener dataListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Posted to the UI thread because onDataReceived updates views and the adapter;
            // args[0] is taken as the pushed JSONObject.
            activity.runOnUiThread(() -> {
                JSONObject data = (JSONObject) args[0];
                DebugLogger.logWarning("team fragment22/06 datadatadata", data.toString() + " -- ");
                try {
                    // Exceptions thrown while handling the push, such as from parsing or from null
                    // fields in the model, are caught and printed here.
                    if (AppUtils.isNetworkConnected(activity, true, false)) {
                        onDataReceived(data);
                    }
                } catch (Exception error) {
                    error.printStackTrace();
                }
            });
        }
    };

    private void loadBannerAd() {
        //BANNER
        AdvertiseDataPojoClass bannerAds = AdConfigProvider.getBannerAd();
        // A banner is requested only when the config gives both an account type and an id;
        // otherwise the layout keeps its initial state.
        if (bannerAds.getAccountType() != null && bannerAds.getId() != null) {
            BannerAdManager.getInstance().loadBanner(activity,
                    bannerAds.getAccountType(), bannerAds.getAd_size().toString(), bannerAds.getId(), new BannerAdManager.BannerAdListener() {
                        @Override
                        public void onAdFailed(String msg) {
                            Log.e("Error banner", msg);
                            // On failure the container is hidden and emptied, and the static
                            // bottomBannerView image is shown in its place.
                            if (bannerContainer != null) {
                                bannerContainer.setVisibility(View.GONE);
                                bottomBannerView.setVisibility(View.VISIBLE);
                                bannerContainer.removeAllViews();
                            }
                        }

                        @Override
                        public void onAdLoaded(View bannerView) {
                            if (bannerContainer != null) {
                                bannerContainer.setVisibility(View.VISIBLE);
                                bottomBannerView.setVisibility(View.GONE);
                                // Old views are removed before adding the new banner, so a
                                // repeated load never stacks two banners.
                                bannerContainer.removeAllViews();
                                bannerContainer.addView(bannerView);
                            }
                        }

                        @Override
                        public void onAdClosed() {

                        }
                    }, bannerAds.getAccountNo());
        }
    }

    private void loadNativeAd(final int position) {
        AdvertiseDataPojoClass adsData = AdConfigProvider.getNativeAd(position);
        // Same null guard as the banner; position selects the native ad config and is passed on to
        // NativeAdManager.
        if (adsData.getAccountType() != null && adsData.getId() != null) {
            NativeAdManager.getInstance().loadAds(activity, adsData.getAccountType(), adsData.getId(), new NativeAdManager.AdCallback() {
                @Override
                public void onAdFailed(String loadErrorMessage) {
                    Log.e("Ads Exit Dlg==>", "" + loadErrorMessage);
                }

                @Override
                public void onAdClosed() {
                    Log.e("Ads Exit Dlg ==>", "Close fb Yes");
                }

                @Override
                public void onAdLoaded(String msg) {
                    Log.e("Ads Exit Dlg==>", "" + msg);
                    // A successful load immediately tries to show the ad for the same position.
                    showNativeAd(position);
                }
            }, position);
        }
    }

    /**
     * onStart calls this before loadNativeAd, and loadNativeAd calls it again on a successful
     * load; a shown ad takes the place of mineTeamIcon, and failure or closing brings the icon
     * back.
     */
    private void showNativeAd(final int position) {
        AdvertiseDataPojoClass adsData = AdConfigProvider.getNativeAd(position);
        if (adsData.getAccountType() != null && adsData.getId() != null) {
            NativeAdManager.getInstance().showAds(activity, adsData.getAccountType(), position, new NativeAdManager.AdCallback() {
                @Override
                public void onAdFailed(String loadErrorMessage) {
                    mainSelectionView.setVisibility(View.GONE);
                    mineTeamIcon.setVisibility(View.VISIBLE);
                    Log.e("Display Nativ Ads==>", "" + loadErrorMessage);
                }

                @Override
                public void onAdClosed() {
                    mainSelectionView.setVisibility(View.GONE);
                    mineTeamIcon.setVisibility(View.VISIBLE);
                    Log.e("Resmeg ==>", "Close fb Yes");
                }

                @Override
                public void onAdLoaded(String msg) {
                    Log.e("Display Nativ Ads==>", "" + msg);
                    mainSelectionView.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the icon's space in the layout while the ad
                    // shows.
                    mineTeamIcon.setVisibility(View.INVISIBLE);
                }
            }, nativeAdContainer, adPlaceholder);
        }
    }

    /**
     * Sends pingNotification with the stored USERS_ID and the tapped member's id. Every outcome
     * calls AppUtils.setClickableDelayed(view, true); on success that waits until the dialog's OK
     * button and any interstitial have finished.
     */
    private void handleMemberClick(int memberId, View view) {
        BaseActivity.showProgress(activity, activity.getResources().getString(R.string.loading));
        // A client is built for each request using the token_login value from PrefsHelper.
        RetrofitClientInstance.createClient(activity, PrefsHelper.getStringSetting("token_login")).create(GetDataService.class)
                .pingNotification(PrefsHelper.getStringSetting("USERS_ID"), String.valueOf(memberId)).enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                AppUtils.setClickableDelayed(view, true);
                BaseActivity.dismissProgress();
                AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.regular_maintenance_time));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                BaseActivity.dismissProgress();
                if (response.isSuccessful() && response.body() != null) {
                    CommonResponseModel rspModel = response.body();
                    if (rspModel.getResponseCode().equals(Constants.successCode)) {
                        DebugLogger.logWarning("team fragmentsuccess", rspModel.getResponseMessage());
                        AlertDialog.Builder alert_dialog = new AlertDialog.Builder(activity, R.style.CustomAppCompatAlertDialogStyle);
                        alert_dialog.setTitle(activity.getResources().getString(R.string.app_name));
                        alert_dialog.setMessage(rspModel.getResponseMessage());
                        // The dialog cannot be cancelled, so the OK button is the only way out and
                        // the only path that re-enables the item on success.
                        alert_dialog.setCancelable(false);
                        alert_dialog.setPositiveButton(activity.getString(R.string.ok),
                                ((dialog, which) -> {
                                    final AdvertiseDataPojoClass interstitialAds = AdConfigProvider.getInterstitialAd();
                                    // With an interstitial configured, the dialog is dismissed and
                                    // the item re-enabled only in the ad's callback; otherwise
                                    // both happen at once.
                                    if (interstitialAds.getAccountType() != null && interstitialAds.getId() != null) {
                                        AdManager.getInstance().showInterstitial(activity, interstitialAds.getAccountType(), interstitialAds.getId(),
                                                interstitialAds.getAccountNo(), message -> {
                                                    Log.d("ads -- inter", message);
                                                    dialog.dismiss();
                                                    AppUtils.setClickableDelayed(view, true);
                                                }, true, true);
                                    } else {
                                        dialog.dismiss();
                                        AppUtils.setClickableDelayed(view, true);
                                    }
                                }));
                        alert_dialog.show();
                    } else if (rspModel.getResponseCode().equals(Constants.RESPONSE_UPDATE)) {
                        // androidVersion must be a decimal integer string here; for example, "12"
                        // sets androidVersion to 12. Integer.parseInt throws NumberFormatException on
                        // anything else.
                        if (!AppUtils.isBlank(rspModel.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(rspModel.getResult().getAndroidVersion());
                        }
                        // androidVersion is stored globally in Constants before the update dialog
                        // shows the server message.
                        BaseActivity.showUpdateDialog(activity, rspModel.getResponseMessage());
                        AppUtils.setClickableDelayed(view, true);
                    } else if (rspModel.getResponseCode().equals(Constants.RESPONSE_SESSION_ENDED)) {
                        if (!AppUtils.isBlank(rspModel.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(rspModel.getResult().getAndroidVersion());
                        }
                        // Checked because the response can arrive after the activity has started
                        // finishing.
                        if (activity != null && !activity.isFinishing()) {
                            BaseActivity.logout(activity, rspModel.getResponseMessage());
                        }
                        AppUtils.setClickableDelayed(view, true);
                    } else {
                        if (!AppUtils.isBlank(rspModel.getResponseMessage())) {
                            AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), rspModel.getResponseMessage());
                        }
                        AppUtils.setClickableDelayed(view, true);
                    }
                } else {
                    // Reached on a non-2xx status or an empty body.
                    AppUtils.setClickableDelayed(view, true);
                    AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    /**
     * Also called from onViewCreated; native ad views are looked up inside mainSelectionView, so
     * that view must exist in the fragment_team layout first.
     */
    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.rvTeam);
        emptyTextView = view.findViewById(R.id.tvEarningTeamNotFound);
        totalUsersText = view.findViewById(R.id.tvTotalUser);
        activeUsersText = view.findViewById(R.id.tvActiveUser);
        mineTeamIcon = view.findViewById(R.id.ivMineTeam);
        bottomBannerView = view.findViewById(R.id.ivBottomBanner);
        bannerContainer = view.findViewById(R.id.llBanner);
        mainSelectionView = view.findViewById(R.id.llMainSelection);
        nativeAdContainer = mainSelectionView.findViewById(R.id.native_ad_container);
        adPlaceholder = mainSelectionView.findViewById(R.id.fl_adplaceholder);

        AppUtils.setupAutoMeasureList(activity, recyclerView);

        // The first fetch runs only if the network check passes; otherwise the list stays empty
        // until a socket push arrives.
        if (AppUtils.isNetworkConnected(activity, true, false)) {
            loadTeamList();
        }
    }

    /**
     * Uses the same response-code branches as handleMemberClick, without re-enabling any view.
     */
    private void loadTeamList() {
        BaseActivity.showProgress(activity, activity.getString(R.string.loading));
        RetrofitClientInstance.createClient(activity, PrefsHelper.getStringSetting("token_login")).create(GetDataService.class)
                .getHomeDetails(PrefsHelper.getStringSetting("USERS_ID")).enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable t) {
                BaseActivity.dismissProgress();
                AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.regular_maintenance_time));
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                BaseActivity.dismissProgress();
                if (response.isSuccessful() && response.body() != null) {
                    CommonResponseModel rspModel = response.body();
                    if (rspModel.getResponseCode().equals(Constants.successCode)) {
                        DebugLogger.logWarning("team fragmentsuccess", rspModel.getResponseMessage());
                        if (teamMembers == null) {
                            teamMembers = new ArrayList<>();
                        }
                        // Clearing and refilling keeps the adapter's reference; null or empty
                        // refData leaves an empty list, which refreshList shows as the empty-state
                        // text.
                        teamMembers.clear();
                        if (rspModel.getResult().getRefData() != null && rspModel.getResult().getRefData().size() > 0) {
                            teamMembers.addAll(rspModel.getResult().getRefData());
                        }
                        // Each count is joined to the _4_members_s string with a space; for
                        // example, a total of 12 shows "12 " followed by that string.
                        totalUsersText.setText(rspModel.getResult().getRefTotalUserCount() + " " + activity.getString(R.string._4_members_s));
                        activeUsersText.setText(rspModel.getResult().getRefUserCount() + " " + activity.getString(R.string._4_members_s));
                        refreshList();
                    } else if (rspModel.getResponseCode().equals(Constants.RESPONSE_UPDATE)) {
                        if (!AppUtils.isBlank(rspModel.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(rspModel.getResult().getAndroidVersion());
                        }
                        BaseActivity.showUpdateDialog(activity, rspModel.getResponseMessage());
                    } else if (rspModel.getResponseCode().equals(Constants.RESPONSE_SESSION_ENDED)) {
                        if (!AppUtils.isBlank(rspModel.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(rspModel.getResult().getAndroidVersion());
                        }
                        if (activity != null && !activity.isFinishing()) {
                            BaseActivity.logout(activity, rspModel.getResponseMessage());
                        }
                    } else {
                        if (!AppUtils.isBlank(rspModel.getResponseMessage())) {
                            AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), rspModel.getResponseMessage());
                        }
                    }
                } else {
                    AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; view lookups wait for onViewCreated.
        return inflater.inflate(R.layout.fragment_team, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes dataListener from whichever session Constants holds at this point, and cancels
        // any pending connection retry so it cannot run against a destroyed fragment.
        Constants.sessionHolder.getSession().off("getHomeDetails", dataListener);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStart() {
        super.onStart();

        //show interestial
        final AdvertiseDataPojoClass interstitialAds = AdConfigProvider.getInterstitialAd();
        // Unlike the banner and native paths, an empty id also skips preloading.
        if (interstitialAds.getAccountType() != null && interstitialAds.getId() != null && !interstitialAds.getId().equalsIgnoreCase("")) {
            AdManager.getInstance().loadInterstitial(activity, interstitialAds.getAccountType(), interstitialAds.getId(), interstitialAds.getAccountNo(), true);
        }
        loadBannerAd();
        showNativeAd(Constants.defaultPosition);
        loadNativeAd(Constants.defaultPosition);
        // A connection check starts on every onStart, but only when the network check passes.
        if (AppUtils.isNetworkConnected(activity, false, false))
            checkConnection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached for all callbacks and ad and network helpers.
        activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            // A new SessionHolder replaces the global one each time the view is created; if the
            // activity is null or finishing, the existing holder is kept, and it must already
            // exist or the next line throws.
            Constants.sessionHolder = new SessionHolder(activity);
        }
        // The listener is registered before bindViews starts the Retrofit fetch, so whichever
        // answer arrives later overwrites the list.
        Constants.sessionHolder.getSession().on("getHomeDetails", dataListener);
        bindViews(view);
    }

    private void scheduleConnectionCheck() {
        // Runs once after 5000 ms; while still disconnected, checkConnection reconnects and
        // schedules another run, giving a 5-second poll until connected() is true.
        handler.postDelayed(() -> {
            if (AppUtils.isNetworkConnected(activity, true, false)) {
                DebugLogger.logWarning("team fragment24/06 handler call 5 seconds -====>", "=====");
                checkConnection();
            }
        }, 5000);
    }

    /**
     * The org.json object is turned into a string and reparsed with Gson into CommonResponseModel,
     * the same model the Retrofit calls return.
     */
    private void onDataReceived(JSONObject jsonObject) {
        String data = jsonObject.toString();
        JsonParser parser = new JsonParser();
        JsonElement mJson = parser.parse(data);
        Gson gson = new Gson();
        CommonResponseModel responseModel = gson.fromJson(mJson, CommonResponseModel.class);
        // Success refills the list; any other code only shows the message, with no update or
        // logout branch as in the Retrofit paths.
        if (responseModel != null) {
            if (responseModel.getResponseCode().equals(Constants.successCode)) {
                if (teamMembers == null) {
                    teamMembers = new ArrayList<>();
                }
                teamMembers.clear();
                if (responseModel.getResult().getRefData() != null) {
                    teamMembers.addAll(responseModel.getResult().getRefData());
                }
                // Counts are replaced only when non-blank, so a push without counts keeps the
                // values shown earlier.
                if (!AppUtils.isBlank(responseModel.getResult().getRefUserCount())) {
                    activeUsersText.setText(responseModel.getResult().getRefUserCount() + " " + activity.getString(R.string._4_members_s));
                }
                if (!AppUtils.isBlank(responseModel.getResult().getRefTotalUserCount())) {
                    totalUsersText.setText(responseModel.getResult().getRefTotalUserCount() + " " + activity.getString(R.string._4_members_s));
                }
                refreshList();
            } else {
                if (!responseModel.getResponseMsg().isEmpty()) {
                    AppUtils.showAlertDialog(activity, getString(R.string.app_name), responseModel.getResponseMsg());
                }
            }
        }
    }

    private void checkConnection() {
        // Recreated here when onViewCreated did not create one, for example because the activity
        // was finishing.
        if (Constants.sessionHolder == null) {
            Constants.sessionHolder = new SessionHolder(activity);
        }
        // If connected, pending retries are cancelled; if not, connect() is called, pending
        // callbacks are dropped, a fresh Handler replaces the field, and one new retry is
        // scheduled.
        if (Constants.sessionHolder.getSession().connected()) {
            DebugLogger.logWarning("team fragmentconnected", "connected");
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } else {
            DebugLogger.logWarning("team fragmentconnect new", "connect new -- ");
            Constants.sessionHolder.getSession().connect();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                // scheduleConnectionCheck posts to this new Handler, and onDestroy clears
                // whichever one the field then holds.
                handler = new Handler();
            }
            // retry until the session reports a connection
            scheduleConnectionCheck();
        }
    }

    /**
     * The adapter is reused only when the list is non-empty; an empty list creates and sets a new
     * adapter each call. For example, a first load of 3 members creates one, a push of 5 calls
     * notifyDataSetChanged, and a push of 0 creates another.
     */
    private void refreshList() {
        if (teamMembers == null) {
            teamMembers = new ArrayList<>();
        }
        if (teamMembers.size() > 0 && teamAdapter != null) {
            teamAdapter.notifyDataSetChanged();
        } else {
            teamAdapter = new TeamAdapter(activity, teamMembers);
            recyclerView.setAdapter(teamAdapter);
            // The listener reads teamMembers at click time, so position indexes the list's current
            // contents.
            teamAdapter.setOnItemClickListener((position, view) -> {
                if (AppUtils.isNetworkConnected(activity, true, false))
                    handleMemberClick(teamMembers.get(position).getUserId(), view);
            });
        }
        // After every refresh, either the list or the empty-state text is visible, never both.
        if (teamMembers.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }
}

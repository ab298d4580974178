/*
 * Lets a user ask for a password-reset email for the address typed in the email field. onCreate
 * sets the layout, then wires the back arrow, the field and the send button. A tap on send
 * disables the button, checks the address and the network, and calls sendPasswordReset, which
 * posts the trimmed address through a Retrofit client built with the stored login token. The
 * answer's response code picks the dialog: success shows a message whose OK leaves the screen, and
 * an email-not-verified code offers a resend that runs requestResendEmail. Update and
 * session-ended codes record the server's Android version before showing the update dialog, and
 * every path that stays on the screen makes the send button clickable again.
 */
package com.ok.network.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.ok.network.R;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;
import com.ok.network.common.PrefsHelper;
import com.ok.network.model.CommonResponseModel;
import com.ok.network.model.loginPageApi.LoginResponseModel;
import com.ok.network.retrofitApi.GetDataService;
import com.ok.network.retrofitApi.RetrofitClientInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity {

    /**
     * Set to this in onCreate before setupToolbar runs, because setupToolbar already reads strings
     * through it; the network callbacks and dialog listeners also use it as their context.
     */
    private Activity activity;
    /**
     * Bound by bindEmailField and read by validateEmail, by both requests, and by onBackPressed to
     * hide the keyboard.
     */
    private EditText emailField;

    /**
     * Asks the server to send the confirmation email again for the trimmed address. It is reached
     * only from the resend action of the email-not-verified dialog, after a network check, and it
     * never touches the send button because that branch has already re-enabled it.
     */
    private void requestResendEmail() {

        BaseActivity.showProgress(activity, activity.getString(R.string.loading));

        GetDataService service = RetrofitClientInstance.createClient(
                activity,
                PrefsHelper.getStringSetting("token_login")
        ).create(GetDataService.class);

        // Retrofit's enqueue runs the call in the background and on Android delivers onResponse or
        // onFailure on the main thread, so the dialogs below can be shown directly.
        service.resendConfirmation(emailField.getText().toString().trim())
                .enqueue(new Callback<CommonResponseModel>() {

                    @Override
                    public void onResponse(
                            Call<CommonResponseModel> call,
                            Response<CommonResponseModel> response) {

                        // The progress is dismissed before any branch, so no outcome leaves the
                        // spinner up.
                        BaseActivity.dismissProgress();

                        // A non-2xx HTTP answer ends here without any dialog, unlike a 2xx answer
                        // with no body, which gets the generic error further down.
                        if (!response.isSuccessful()) return;

                        CommonResponseModel model = response.body();

                        if (model != null) {

                            // Success and any other code that carries a non-blank message both
                            // show the server's message in a plain alert; only the update and
                            // session-ended codes lead to the update dialog.
                            if (model.getResponseCode().equals(Constants.successCode)) {

                                AppUtils.showAlertDialog(activity,
                                        getString(R.string.app_name),
                                        model.getResponseMessage());

                            } else if (model.getResponseCode().equals(Constants.RESPONSE_UPDATE) ||
                                    model.getResponseCode().equals(Constants.RESPONSE_SESSION_ENDED)) {

                                // The shared Constants.androidVersion is overwritten only when the
                                // server sends a non-blank version; Integer.parseInt throws
                                // NumberFormatException on a value that is not a whole number.
                                if (!AppUtils.isBlank(model.getResult().getAndroidVersion())) {
                                    Constants.androidVersion = Integer.parseInt(model.getResult().getAndroidVersion());
                                }
                                // Both codes get the same update dialog on this screen, whereas
                                // HistoryActivity logs the user out on session-ended.
                                BaseActivity.showUpdateDialog(activity, model.getResponseMessage());

                            } else if (!AppUtils.isBlank(model.getResponseMessage())) {

                                AppUtils.showAlertDialog(activity,
                                        getString(R.string.app_name),
                                        model.getResponseMessage());

                            }

                        } else {
                            AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name),
                                    activity.getResources().getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onFailure(Call<CommonResponseModel> call, Throwable throwable) {

                        BaseActivity.dismissProgress();

                        // Transport failures such as no connection, a timeout or an unreadable
                        // body land here and show the maintenance message rather than the generic
                        // error.
                        AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name),
                                activity.getResources().getString(R.string.regular_maintenance_time));

                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Sends the reset request for the trimmed address. The click handler has already disabled the
     * send button, and every outcome except success turns it back on; success leaves it off while
     * its dialog leads out of the screen.
     */
    private void sendPasswordReset() {

        BaseActivity.showProgress(activity, activity.getString(R.string.loading));

        GetDataService service = RetrofitClientInstance.createClient(
                activity,
                PrefsHelper.getStringSetting("token_login")
        ).create(GetDataService.class);

        service.forgotPassword(emailField.getText().toString().trim())
                .enqueue(new Callback<LoginResponseModel>() {

                    @Override
                    public void onResponse(
                            Call<LoginResponseModel> call,
                            Response<LoginResponseModel> response) {

                        BaseActivity.dismissProgress();

                        // A non-2xx answer and a 2xx answer without a body are handled alike:
                        // re-enable send and show the generic error.
                        if (!response.isSuccessful() || response.body() == null) {
                            AppUtils.setClickableDelayed(findViewById(R.id.btnSend), true);
                            AppUtils.showAlertDialog(activity,
                                    activity.getResources().getString(R.string.app_name),
                                    activity.getResources().getString(R.string.something_went_wrong));
                            return;
                        }

                        LoginResponseModel model = response.body();

                        // Success and email-not-verified are matched ignoring case, while the
                        // update and session-ended codes below are matched exactly.
                        if (model.getResponseCode().equalsIgnoreCase(Constants.successCode)) {

                            // The OK action calls onBackPressed, so leaving through this dialog
                            // also hides the keyboard and plays the slide-out animation; the
                            // second label is empty and has no listener.
                            AppUtils.showConfirmDialog(activity,
                                    activity.getResources().getString(R.string.app_name),
                                    model.getResponseMessage(),
                                    activity.getResources().getString(R.string.ok),
                                    (dialog, which) -> ForgotPasswordActivity.this.onBackPressed(),
                                    "", null,
                                    false, true);

                        } else if (model.getResponseCode().equalsIgnoreCase(Constants.RESPONSE_EMAIL_NOT_VERIFIED)) {

                            AppUtils.setClickableDelayed(findViewById(R.id.btnSend), true);

                            AppUtils.showConfirmDialog(activity,
                                    activity.getResources().getString(R.string.app_name),
                                    model.getResponseMessage(),
                                    activity.getResources().getString(R.string.re_send),
                                    (dialog, which) -> {
                                        // The network is checked again when resend is tapped,
                                        // since the dialog may stay open after the connection
                                        // changes.
                                        if (AppUtils.isNetworkConnected(activity, true, false)) {
                                            requestResendEmail();
                                        }
                                    },
                                    activity.getResources().getString(R.string.cancel),
                                    null,
                                    false, true);

                        } else if (model.getResponseCode().equals(Constants.RESPONSE_UPDATE)) {

                            // Update and session-ended are handled identically: re-enable send,
                            // record the version when present, and show the update dialog.
                            AppUtils.setClickableDelayed(findViewById(R.id.btnSend), true);
                            if (!AppUtils.isBlank(model.getResult().getAndroidVersion())) {
                                Constants.androidVersion = Integer.parseInt(model.getResult().getAndroidVersion());
                            }
                            BaseActivity.showUpdateDialog(activity, model.getResponseMessage());

                        } else if (model.getResponseCode().equals(Constants.RESPONSE_SESSION_ENDED)) {

                            AppUtils.setClickableDelayed(findViewById(R.id.btnSend), true);
                            if (!AppUtils.isBlank(model.getResult().getAndroidVersion())) {
                                Constants.androidVersion = Integer.parseInt(model.getResult().getAndroidVersion());
                            }
                            BaseActivity.showUpdateDialog(activity, model.getResponseMessage());

                        } else {

                            // For any other code the button comes back, but a blank message shows
                            // no dialog at all.
                            AppUtils.setClickableDelayed(findViewById(R.id.btnSend), true);
                            if (!AppUtils.isBlank(model.getResponseMessage())) {
                                AppUtils.showAlertDialog(activity,
                                        getString(R.string.app_name),
                                        model.getResponseMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponseModel> call, Throwable throwable) {

                        BaseActivity.dismissProgress();
                        AppUtils.setClickableDelayed(findViewById(R.id.btnSend), true);

                        AppUtils.showAlertDialog(activity,
                                activity.getResources().getString(R.string.app_name),
                                activity.getResources().getString(R.string.regular_maintenance_time));

                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Disabling the button at the start of a tap keeps a second request from starting while one is
     * pending. Each failed check turns it back on, and once sendPasswordReset runs, its callbacks
     * decide when it returns.
     */
    private void bindSendButton() {
        findViewById(R.id.btnSend).setOnClickListener(v -> {
            AppUtils.setClickableDelayed(findViewById(R.id.btnSend), false);
            if (validateEmail()) {
                if (AppUtils.isNetworkConnected(activity, true, false)) {
                    sendPasswordReset();
                } else {
                    AppUtils.setClickableDelayed(findViewById(R.id.btnSend), true);
                }
            } else {
                AppUtils.setClickableDelayed(findViewById(R.id.btnSend), true);
            }
        });
    }

    private void bindEmailField() {
        emailField = findViewById(R.id.etEmail);
    }

    private void setupToolbar() {
        TextView title = findViewById(R.id.tvCommanTitle);
        title.setText(activity.getString(R.string.forgot_pass_));
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
    }

    /**
     * A blank address and a malformed one produce the same error_email alert. The blank check
     * trims the text, but isValidEmail receives the untrimmed text, while the requests send the
     * trimmed value.
     */
    private boolean validateEmail() {
        if (AppUtils.isBlank(emailField.getText().toString().trim())) {
            AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name),
                    activity.getResources().getString(R.string.error_email));
            return false;
        }
        if (!AppUtils.isValidEmail(emailField.getText().toString())) {
            AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name),
                    activity.getResources().getString(R.string.error_email));
            return false;
        }
        return true;
    }

    /**
     * Reached from the system back key, the toolbar arrow and the success dialog. The exit
     * animation is set after super so it applies to this finishing transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.hideKeyboard(emailField, activity);
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter animation is applied before the layout is set; activity is then assigned
        // before any helper reads it.
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_forgot_password);
        activity = this;

        setupToolbar();
        bindEmailField();
        bindSendButton();
    }
}

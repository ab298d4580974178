/*
 * Collects the sign-up fields, checks them locally and posts them to the server through Retrofit,
 * then acts on the reply code. onCreate wires the views, readSocialExtras prefills them from the
 * launching intent, and the sign-up button runs validateInputs and a network check before signUp.
 * The social flags read from the intent decide both whether a password is required and which flags
 * are sent. The button stays unclickable while a request is in flight and is made clickable again
 * on every outcome.
 */
package com.ok.network.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.ok.network.R;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;
import com.ok.network.common.PrefsHelper;
import com.ok.network.model.loginPageApi.LoginResponseModel;
import com.ok.network.retrofitApi.GetDataService;
import com.ok.network.retrofitApi.RetrofitClientInstance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-up form. A Facebook or Google sign-in that the server does not know arrives here with the
 * account's name, email and id, which prefill the form; such an account needs no password.
 */
public class RegisterActivity extends BaseActivity {

    private Activity activity;
    private EditText firstNameField, lastNameField, userNameField, emailField, passwordField, referralField;
    /**
     * Defaults for a plain sign-up; readSocialExtras overwrites all four from the intent.
     */
    private String isFb = "0", fbId = "", isGoogle = "0", googleId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        setContentView(R.layout.activity_register);
        activity = this;

        ((TextView) findViewById(R.id.tvCommanTitle)).setText(getString(R.string.sign_up));
        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        firstNameField = findViewById(R.id.etFirstName);
        lastNameField = findViewById(R.id.etLastName);
        userNameField = findViewById(R.id.etUserName);
        emailField = findViewById(R.id.etEmail);
        passwordField = findViewById(R.id.etPassword);
        referralField = findViewById(R.id.etReferralCode);
        // Must run after the fields are looked up, since it writes into them.
        readSocialExtras();

        findViewById(R.id.tvSignUp).setOnClickListener(v -> {
            AppUtils.hideKeyboard(emailField, activity);
            // Disabled before the checks; a failed check gives the click back in the else branch,
            // a sent request gives it back in its callbacks.
            AppUtils.setClickableDelayed(v, false);
            // The network check reports being offline with its own alert, not a toast.
            if (validateInputs() && AppUtils.isNetworkConnected(activity, true, false)) {
                signUp();
            } else {
                AppUtils.setClickableDelayed(v, true);
            }
        });
    }

    private boolean isSocial() {
        // Either flag equal to "1" makes the sign-up social; any other value counts as plain.
        return "1".equals(isFb) || "1".equals(isGoogle);
    }

    private void readSocialExtras() {
        Intent intent = getIntent();
        // An absent or empty extra maps to the default, so none of the four values is ever null.
        isFb = AppUtils.firstNonEmptyString(intent.getStringExtra(Constants.EXTRA_IS_FACEBOOK), "0");
        fbId = AppUtils.firstNonEmptyString(intent.getStringExtra(Constants.EXTRA_FACEBOOK_ID), "");
        isGoogle = AppUtils.firstNonEmptyString(intent.getStringExtra(Constants.EXTRA_IS_GOOGLE), "0");
        googleId = AppUtils.firstNonEmptyString(intent.getStringExtra(Constants.EXTRA_GOOGLE_ID), "");
        String name = AppUtils.firstNonEmptyString(intent.getStringExtra(Constants.EXTRA_NAME), "").trim();
        // The name splits at its first space: "Ann Marie Lee" gives first name "Ann" and last name
        // "Marie Lee"; a single word leaves the last name empty.
        int space = name.indexOf(' ');
        firstNameField.setText(space < 0 ? name : name.substring(0, space));
        lastNameField.setText(space < 0 ? "" : name.substring(space + 1).trim());
        emailField.setText(AppUtils.firstNonEmptyString(intent.getStringExtra(Constants.EXTRA_EMAIL), ""));
    }

    private boolean validateInputs() {
        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        // Zero means no error; otherwise it holds the string resource of the first failing check
        // in form order, so only one message is shown. The password rules apply only to a plain
        // sign-up: at least five characters after trimming, so "abcd" fails and "abcde" passes.
        int error = 0;
        if (AppUtils.isBlank(firstNameField.getText().toString())) error = R.string.error_fname;
        else if (AppUtils.isBlank(lastNameField.getText().toString())) error = R.string.error_lname;
        else if (AppUtils.isBlank(userNameField.getText().toString())) error = R.string.error_username;
        else if (AppUtils.isBlank(email)) error = R.string.error_email;
        else if (!AppUtils.isValidEmail(email)) error = R.string.error_valid_email;
        else if (!isSocial() && AppUtils.isBlank(password)) error = R.string.error_password;
        else if (!isSocial() && password.length() < 5) error = R.string.error_password_length;
        if (error != 0) {
            AppUtils.showAlertDialog(activity, getString(R.string.app_name), getString(error));
        }
        return error == 0;
    }

    private void signUp() {
        showProgress(activity, getString(R.string.loading));
        // A social sign-up may leave this empty; an empty password is sent as is, any other as its
        // MD5 hex digest.
        String password = passwordField.getText().toString().trim();
        // The client carries the stored login token.
        GetDataService service = RetrofitClientInstance.createClient(activity, PrefsHelper.getStringSetting("token_login")).create(GetDataService.class);
        // After the password comes "0" for a social sign-up or "1" for a plain one, then the four
        // social values from the intent and the platform name.
        service.signUp(firstNameField.getText().toString().trim(), lastNameField.getText().toString().trim(),
                userNameField.getText().toString().trim(), emailField.getText().toString().trim(),
                referralField.getText().toString().trim(), password.isEmpty() ? "" : AppUtils.md5(password),
                isSocial() ? "0" : "1", isFb, fbId, isGoogle, googleId, "android").enqueue(new Callback<LoginResponseModel>() {
            @Override
            public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                dismissProgress();
                // Given back before any dialog so the user can retry whatever the outcome.
                AppUtils.setClickableDelayed(findViewById(R.id.tvSignUp), true);
                LoginResponseModel model = response.body();
                // An HTTP error or missing body gets the generic message; reply codes are read
                // only from a parsed body.
                if (!response.isSuccessful() || model == null) {
                    AppUtils.showAlertDialog(activity, getString(R.string.app_name), getString(R.string.something_went_wrong));
                } else if (model.getResponseCode().equals(Constants.successCode)) {
                    // The server's message (e.g. confirm your email), then back to the login screen.
                    AppUtils.showConfirmDialog(activity, getString(R.string.app_name), model.getResponseMessage(),
                            getString(R.string.ok), (dialog, which) -> {
                                // The result matters only to a caller that started this screen for
                                // a result.
                                setResult(RESULT_OK);
                                finish();
                            }, "", null, false, true);
                } else if (model.getResponseCode().equals(Constants.RESPONSE_UPDATE)) {
                    // A blank version leaves the stored one unchanged; a value such as "14" is
                    // stored as 14 for showUpdateDialog to compare against.
                    if (!AppUtils.isBlank(model.getResult().getAndroidVersion())) {
                        Constants.androidVersion = Integer.parseInt(model.getResult().getAndroidVersion());
                    }
                    showUpdateDialog(activity, model.getResponseMessage());
                } else if (!AppUtils.isBlank(model.getResponseMessage())) {
                    AppUtils.showAlertDialog(activity, getString(R.string.app_name), model.getResponseMessage());
                }
            }

            @Override
            public void onFailure(Call<LoginResponseModel> call, Throwable throwable) {
                // No reply at all is reported with the maintenance message rather than a server
                // message.
                dismissProgress();
                AppUtils.setClickableDelayed(findViewById(R.id.tvSignUp), true);
                AppUtils.showAlertDialog(activity, getString(R.string.app_name), getString(R.string.regular_maintenance_time));
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the leaving animation replaces the default one.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}

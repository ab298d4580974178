/*
 * Runs the login screen: email and password sign-in against the app's API, plus Google and
 * Facebook sign-in that both end in one shared social-login call. onCreate wires the views, the
 * click listeners, the Google API client and the Facebook callback. Taps then lead to
 * logInUserPost or socialLogin, whose Retrofit callbacks either store the returned session in
 * PrefsHelper and open MainActivity, or go to a resend-verification, update, registration or alert
 * path. The googleReady and facebookReady flags are shared by every path and let only one social
 * sign-in run at a time; each end of a flow sets both back to true. A Firebase messaging token is
 * fetched in the background and stored so the login requests can send it.
 */
package com.ok.network.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ok.network.R;
import com.ok.network.common.Constants;
import com.ok.network.common.DebugLogger;
import com.ok.network.common.AppUtils;
import com.ok.network.common.PrefsHelper;
import com.ok.network.model.CommonResponseModel;
import com.ok.network.model.loginPageApi.LoginResponseModel;
import com.ok.network.model.loginPageApi.Result;
import com.ok.network.retrofitApi.GetDataService;
import com.ok.network.retrofitApi.RetrofitClientInstance;

import java.util.Collections;
import java.util.Objects;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Implements the GoogleApiClient callback interfaces because buildGoogleClient passes this
 * activity to enableAutoManage as the connection-failure listener; that call also requires
 * BaseActivity to be a FragmentActivity.
 */
public class LoginActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Read when a button is tapped and inside the network callbacks, and also used as the view for
     * hiding the keyboard, so initViews must assign them before any listener runs.
     */
    private EditText emailField, passwordField;
    /**
     * Alias of this activity, assigned first in onCreate; the async callbacks check it with
     * isFinishing before they store a session or navigate.
     */
    private Activity activity;
    /**
     * Found in setupFacebookLogin; a tap on llFacebook forwards to it through performClick, so the
     * SDK runs its own login flow.
     */
    LoginButton facebookLoginButton;                                        // Facebook login button
    /**
     * Receives the Facebook result that onActivityResult forwards for every request code other
     * than the Google one.
     */
    CallbackManager callbackManager;
    /**
     * The same instance is used for the first registration in setupFacebookLogin and again on each
     * Facebook tap.
     */
    FacebookCallback<LoginResult> facebookCallback;

    /**
     * Guard flags: a tap on one provider clears the other provider's flag, and a provider starts
     * only while its own flag is still true. For example, tapping Google sets facebookReady to
     * false, so a Facebook tap before the Google flow ends does nothing until a callback sets both
     * back to true.
     */
    private boolean facebookReady = true;
    private boolean googleReady = true;
    /**
     * Built once in onCreate and auto-managed, so the activity lifecycle connects and disconnects
     * it.
     */
    GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.enter, R.anim.exit);       // Entry animation
        setContentView(R.layout.activity_login);
        // Must be assigned before readIntentExtras, which passes it to showUpdateDialog.
        activity = this;
        readIntentExtras();                                         // To read any intent passed
        initViews();                                                // To initiate views and variables
        setClickListeners();
        // A NullPointerException while building the Google client is printed and swallowed, so the
        // screen still opens; googleApiClient then stays null and resetGoogleClient skips it.
        try {
            buildGoogleClient();
        } catch (NullPointerException exc) {
            exc.printStackTrace();
        }
        // Registers the Facebook callback before any tap can trigger the login button.
        setupFacebookLogin();
    }

    // To read any intent passed
    private void readIntentExtras() {
        Intent i = getIntent();
        // The update dialog appears only when the launching intent carries EXTRA_MESSAGE; a value
        // that AppUtils.isBlank rejects is replaced with an empty string before the dialog gets
        // it.
        if (i.hasExtra(Constants.EXTRA_MESSAGE)) {
            String message = i.getStringExtra(Constants.EXTRA_MESSAGE);
            if (AppUtils.isBlank(message)) {
                message = "";
            }
            showUpdateDialog(activity, message);
        }
    }

    // To initiate views
    private void initViews() {
        emailField = findViewById(R.id.etEmail);
        passwordField = findViewById(R.id.etPassword);


        // The token fetch is asynchronous: the result reaches PrefsHelper under
        // device_token_firebase some time later, and a login request sends whatever value is
        // stored when that request is built. A failed task leaves the stored value unchanged.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()){
                    return;
                }
                else {
                    Log.e("TAG----", "initComp: token received");
                    PrefsHelper.storeString("device_token_firebase",task.getResult());
                }
            }
        });
    }

    // To set click listeners
    private void setClickListeners() {
        // Click listener for "Sign in" button
        findViewById(R.id.tvSignIn).setOnClickListener(v -> {
            AppUtils.hideKeyboard(emailField, activity);
            // The button stays disabled for the whole request; every path that keeps the user on
            // this screen enables it again, including the callbacks in logInUserPost.
            AppUtils.setClickableDelayed(findViewById(R.id.tvSignIn), false);
            // Both social flags are reset so that a social flow left half-finished does not block
            // later Google or Facebook taps.
            googleReady = true;
            facebookReady = true;
            if (validateInputs()) {
                // Without a connection, no request is sent and the button is enabled again at
                // once.
                if (AppUtils.isNetworkConnected(activity, true, false))
                    loginUser();
                else
                    AppUtils.setClickableDelayed(findViewById(R.id.tvSignIn), true);
            } else {
                AppUtils.setClickableDelayed(findViewById(R.id.tvSignIn), true);
            }
        });

        // Click listener for "Sign up" button
        findViewById(R.id.llSignUp).setOnClickListener(v -> {
            // The link is disabled around the navigation and enabled again right after
            // startActivity returns, because this screen stays in the back stack.
            AppUtils.setClickableDelayed(findViewById(R.id.llSignUp), false);
            if (activity != null && !activity.isFinishing()) {
                googleReady = true;
                facebookReady = true;
                startActivity(new Intent(activity, RegisterActivity.class));
            }
            AppUtils.setClickableDelayed(findViewById(R.id.llSignUp), true);
        });

        // Click listener for "Forgot password" button
        findViewById(R.id.tvForgotPass).setOnClickListener(v -> {
            AppUtils.setClickableDelayed(findViewById(R.id.tvForgotPass), false);
            // Same pattern as sign-up; the flags are reset so that when the user comes back here,
            // both social buttons work.
            if (activity != null && !activity.isFinishing()) {
                googleReady = true;
                facebookReady = true;
                startActivity(new Intent(activity, ForgotPasswordActivity.class));
            }
            AppUtils.setClickableDelayed(findViewById(R.id.tvForgotPass), true);
        });


        findViewById(R.id.llFacebook).setOnClickListener(v -> {
            AppUtils.setClickableDelayed(findViewById(R.id.llFacebook), false);
            // googleReady is cleared on every tap, while the Facebook login starts only if
            // facebookReady was still true; facebookReady then stays false until a callback or a
            // socialLogin path restores it.
            googleReady = false;
            if (facebookReady) {
                facebookReady = false;
                // Any current access token is logged out first, so every tap runs a new Facebook
                // login instead of reusing the cached session.
                if (isFacebookLoggedIn()) {
                    com.facebook.login.LoginManager.getInstance().logOut();
                }
                // performClick makes the SDK button start the login; the result comes back through
                // onActivityResult to callbackManager and then to facebookCallback.
                facebookLoginButton.performClick();
                facebookLoginButton.registerCallback(callbackManager, facebookCallback);
            }
            AppUtils.setClickableDelayed(findViewById(R.id.llFacebook), true);
        });


        // Mirrors the Facebook tap with the roles swapped; startGoogleSignIn restores both flags
        // itself when there is no connection.
        findViewById(R.id.llGoogle).setOnClickListener(v -> {
            facebookReady = false;
            AppUtils.setClickableDelayed(findViewById(R.id.llGoogle), false);
            if (googleReady) {
                googleReady = false;

                startGoogleSignIn();
            }
            AppUtils.setClickableDelayed(findViewById(R.id.llGoogle), true);
        });


    }

    // To validate user input fields
    private boolean validateInputs() {

        // Checks run in this order and stop at the first failure, each with one alert: empty
        // email, email format, empty password, then password length.
        if (AppUtils.isBlank(emailField.getText().toString().trim())) {
            AppUtils.showAlertDialog(activity, this.activity.getResources().getString(R.string.app_name), this.activity.getResources().getString(R.string.error_email));
            return false;
        }
        // Format is checked on the untrimmed text, while the emptiness check above used the
        // trimmed text.
        if (!AppUtils.isValidEmail(emailField.getText().toString())) {
            AppUtils.showAlertDialog(activity, this.activity.getResources().getString(R.string.app_name), this.activity.getResources().getString(R.string.error_valid_email));
            return false;
        }
        if (AppUtils.isBlank(passwordField.getText().toString().trim())) {
            AppUtils.showAlertDialog(activity, this.activity.getResources().getString(R.string.app_name), this.activity.getResources().getString(R.string.error_password));
            return false;
        }
        // Length counts the raw field text, spaces included; for example, abcd (4 characters)
        // fails and abcde (5) passes.
        if (passwordField.length() < 5) {
            AppUtils.showAlertDialog(activity, this.activity.getResources().getString(R.string.app_name), this.activity.getResources().getString(R.string.error_password_length));
            return false;
        }
        return true;
    }

    // To perform manual login
    private void loginUser() {
        // The progress dialog is shown first, and every callback of logInUserPost dismisses it.
        showProgress(activity, this.activity.getString(R.string.loading));
        logInUserPost();
    }

    // To call login user api
    private void logInUserPost() {
        // The client is built with the stored token_login value, which a successful login
        // overwrites, so later calls carry the new session token.
        GetDataService apiService = RetrofitClientInstance.createClient(activity, PrefsHelper.getStringSetting("token_login")).create(GetDataService.class);

        // Sends the trimmed email, the trimmed password passed through AppUtils.md5, the fixed
        // platform string android and the stored Firebase token.
        Call<LoginResponseModel> call = apiService.login(emailField.getText().toString().trim(), AppUtils.md5(passwordField.getText().toString().trim()),
                "android", PrefsHelper.getStringSetting("device_token_firebase"));

        call.enqueue(new Callback<LoginResponseModel>() {
            @Override
            public void onFailure(Call<LoginResponseModel> call, Throwable throwable) {

                // No server reply arrived, so a generic maintenance message is shown and the
                // sign-in button is enabled again.
                dismissProgress();
                AppUtils.setClickableDelayed(findViewById(R.id.tvSignIn), true);
                AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.regular_maintenance_time));
                throwable.printStackTrace();
            }

            @Override
            public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                dismissProgress();
                // A non-successful status or an empty body goes to the final else; a successful
                // body is dispatched on its responseCode.
                if (response.isSuccessful() && response.body() != null) {

                    LoginResponseModel loginResponseModel = response.body();
                    // On success the whole result is saved, plus the user id, the session token
                    // and the two provider flags; then MainActivity opens and finishAffinity
                    // finishes this activity and those below it in the task, so Back does not
                    // return to login.
                    if (loginResponseModel.getResponseCode().equals(Constants.successCode)) {
                        AppUtils.showToast(activity, loginResponseModel.getResponseMessage());
                        Result loginResult = loginResponseModel.getResult();
                        if (loginResult != null && (activity != null && !activity.isFinishing())) {
                            PrefsHelper.saveLoginResult(loginResult);
                            PrefsHelper.storeString("USERS_ID", loginResult.getUserId());
                            PrefsHelper.storeString("token_login", loginResult.getGenerateToken());
                            PrefsHelper.storeString("is_facebook", loginResult.getIsFb());
                            PrefsHelper.storeString("is_google", loginResult.getIsGoogle());
                            startActivity(new Intent(activity, MainActivity.class));
                            finishAffinity();
                        }
                    } else if (loginResponseModel.getResponseCode().equals(Constants.RESPONSE_EMAIL_NOT_VERIFIED)) {
                        AppUtils.setClickableDelayed(findViewById(R.id.tvSignIn), true);
                        showResendDialog(activity, loginResponseModel.getResponseMessage());
                    } else if (loginResponseModel.getResponseCode().equals(Constants.RESPONSE_UPDATE)) {
                        AppUtils.setClickableDelayed(findViewById(R.id.tvSignIn), true);
                        if (!AppUtils.isBlank(loginResponseModel.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(loginResponseModel.getResult().getAndroidVersion());
                        }
                        showUpdateDialog(activity, loginResponseModel.getResponseMessage());
                    } else if (loginResponseModel.getResponseCode().equals(Constants.RESPONSE_SESSION_ENDED)) {
                        AppUtils.setClickableDelayed(findViewById(R.id.tvSignIn), true);
                        if (!AppUtils.isBlank(loginResponseModel.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(loginResponseModel.getResult().getAndroidVersion());
                        }
                        showUpdateDialog(activity, loginResponseModel.getResponseMessage());
                    } else {
                        AppUtils.setClickableDelayed(findViewById(R.id.tvSignIn), true);
                        if (!AppUtils.isBlank(loginResponseModel.getResponseMessage())) {
                            AppUtils.showAlertDialog(activity, getString(R.string.app_name), loginResponseModel.getResponseMessage());
                        }
                    }
                } else {                                                 // In case of any api call error
                    AppUtils.setClickableDelayed(findViewById(R.id.tvSignIn), true);
                    AppUtils.showAlertDialog(activity, getString(R.string.app_name), activity.getString(R.string.something_went_wrong));
                }
            }
        });
    }

    // To show resend dialog
    public void showResendDialog(Activity activity, String message) {
        // Reuses the custom_dialog layout: the view with id tvCamera serves as Cancel and
        // tvGallery as Resend, with their labels set here.
        final Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.custom_dialog);
        TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        TextView tvCamera = dialog.findViewById(R.id.tvCamera);
        TextView tvGallery = dialog.findViewById(R.id.tvGallery);

        tvDesc.setText(message);
        tvCamera.setText(activity.getString(R.string.cancel));
        tvGallery.setText(activity.getString(R.string.re_send));

        // Click listener for "Cancel" in dialog
        tvCamera.setOnClickListener(v -> dialog.dismiss());

        // Click listener for "Resend" in dialog
        tvGallery.setOnClickListener(v -> {
            dialog.dismiss();
            if (AppUtils.isNetworkConnected(activity, true, false)) {
                // Reads the email field at the moment Resend is tapped, so an edit made after the
                // login attempt changes the address used.
                resendVerification(emailField.getText().toString().trim());
            }
        });
        dialog.show();
    }

    // To call api for resend verification link
    private void resendVerification(String email) {
        // Called from both the manual-login dialog and the social unverified path; it leaves the
        // flags and the sign-in button as they are.
        showProgress(activity, this.activity.getString(R.string.loading));
        GetDataService apiService = RetrofitClientInstance.createClient(activity, PrefsHelper.getStringSetting("token_login")).create(GetDataService.class);
        Call<CommonResponseModel> call = apiService.resendConfirmation(email);
        call.enqueue(new Callback<CommonResponseModel>() {
            @Override
            public void onFailure(Call<CommonResponseModel> call, Throwable throwable) {
                dismissProgress();
                AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.regular_maintenance_time));
                throwable.printStackTrace();
            }

            @Override
            public void onResponse(Call<CommonResponseModel> call, Response<CommonResponseModel> response) {
                dismissProgress();
                if (response.isSuccessful() && response.body() != null) {

                    CommonResponseModel commonResponseModel = response.body();
                    // Success shows the server message in an alert; the update and session-ended
                    // codes follow the same version-then-dialog handling as login.
                    if (commonResponseModel.getResponseCode().equals(Constants.successCode)) {
                        AppUtils.showAlertDialog(activity, getString(R.string.app_name), commonResponseModel.getResponseMessage());
                    } else if (commonResponseModel.getResponseCode().equals(Constants.RESPONSE_UPDATE)) {

                        if (!AppUtils.isBlank(commonResponseModel.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(commonResponseModel.getResult().getAndroidVersion());
                        }
                        showUpdateDialog(activity, commonResponseModel.getResponseMessage());
                    } else if (commonResponseModel.getResponseCode().equals(Constants.RESPONSE_SESSION_ENDED)) {
                        if (!AppUtils.isBlank(commonResponseModel.getResult().getAndroidVersion())) {
                            Constants.androidVersion = Integer.parseInt(commonResponseModel.getResult().getAndroidVersion());
                        }
                        showUpdateDialog(activity, commonResponseModel.getResponseMessage());
                    } else {
                        if (!AppUtils.isBlank(commonResponseModel.getResponseMessage())) {
                            AppUtils.showAlertDialog(activity, getString(R.string.app_name), commonResponseModel.getResponseMessage());
                        }
                    }
                } else {                                                 // In case of any api call error
                    AppUtils.showAlertDialog(activity, getString(R.string.app_name), activity.getString(R.string.something_went_wrong));
                }
            }
        });
    }


    private void setupFacebookLogin() {
        // The CallbackManager must exist before registerCallback and before onActivityResult
        // forwards results to it.
        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton =  findViewById(R.id.login_button);
        facebookCallback =
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        DebugLogger.logWarning("onSuccess","=====");
                        handleFacebookResult(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error both release the flags, so either provider can be tried
                        // again.
                        googleReady = true;
                        facebookReady = true;
                        AppUtils.showAppAlert(activity, activity.getResources().getString(R.string.fb_login_failed));
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        googleReady = true;
                        facebookReady = true;
                        AppUtils.showAppAlert(activity, exception.getMessage());
                    }



                };

        // Only the email permission is requested; handleFacebookResult reads the email together
        // with the id and name.
        facebookLoginButton.setReadPermissions(Collections.singletonList("email"));
        // Callback registration
        facebookLoginButton.registerCallback(callbackManager, facebookCallback);
    }

    private synchronized void buildGoogleClient() {
        // DEFAULT_SIGN_IN plus requestEmail makes the returned account carry the id, display name
        // and email that handleGoogleAccount passes on.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.
                Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties connect and disconnect to this activity's lifecycle and reports
        // unresolved connection failures to onConnectionFailed.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();

    }

    private void startGoogleSignIn() {
        // With no connection, no intent is started and both flags are released at once.
        if (AppUtils.isNetworkConnected(activity, true, false)) {
            // Clears the previously chosen account first, so the sign-in intent does not simply
            // reuse it.
            resetGoogleClient();
            Intent signInIntent = com.google.android.gms.auth.api.Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            // The result comes back through onActivityResult under RC_GOOGLE_SIGN_IN.
            startActivityForResult(signInIntent, Constants.RC_GOOGLE_SIGN_IN);
        } else {
            facebookReady = true;
            googleReady = true;
        }
    }

    public boolean isFacebookLoggedIn() {
        // True whenever the Facebook SDK holds a current token, whether it comes from this screen
        // or an earlier session.
        return AccessToken.getCurrentAccessToken() != null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Google results are unpacked here; every other request code, including the Facebook login
        // and RC_SOCIAL_REGISTER, goes to callbackManager.
        if (requestCode == Constants.RC_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                if (AppUtils.isNetworkConnected(activity, true, false)) {
                    // getResult throws ApiException when sign-in failed or was cancelled; the
                    // catch releases the flags and shows the exception message.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    handleGoogleAccount(Objects.requireNonNull(account));
                } else {
                    facebookReady = true;
                    googleReady = true;
                }
            } catch (ApiException exc) {
                facebookReady = true;
                googleReady = true;
                exc.printStackTrace();
                AppUtils.showAppAlert(activity, exc.getMessage());
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Required by the implemented interfaces; these three callbacks take no action.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    /**
     * A connected client is signed out, disconnected and reconnected; a client that is not
     * connected is only asked to connect; a null client is left alone.
     */
    private void resetGoogleClient() {

        if (googleApiClient != null && googleApiClient.isConnected()) {
            com.google.android.gms.auth.api.Auth.GoogleSignInApi.signOut(googleApiClient);
            googleApiClient.disconnect();
            googleApiClient.connect();
        } else if (googleApiClient != null)
            googleApiClient.connect();

    }

    /**
     * Handle google account here
     */
    private void handleGoogleAccount(GoogleSignInAccount account) {

        // Google mapping: isFb 0, Facebook id 0, isGoogle 1 and the Google account id; for
        // example, id 123 becomes socialLogin(name, email, 0, 0, 1, 123).
        socialLogin(account.getDisplayName(), account.getEmail(), "0", "0", "1",account.getId());

    }


    private void handleFacebookResult(LoginResult facebookResult) {
        // The Graph me request runs asynchronously, and its callback builds the Facebook form of
        // socialLogin: isFb 1, the Graph id, isGoogle 0 and Google id 0.
        GraphRequest request = GraphRequest.newMeRequest(facebookResult.getAccessToken(), (object, response) -> {
            String facebookEmail = "";
            String firstName;
            String id = "";
            if (AppUtils.isNetworkConnected(activity, true, false)) {
                showProgress(activity, this.activity.getString(R.string.loading));
                // A null object still goes on with an empty name, email and id; optString returns
                // an empty string for a missing field, so a user who withheld the email reaches
                // socialLogin with an empty email.
                if (object != null) {
                    id = object.optString("id");

                    firstName = object.optString("name");
                    facebookEmail = object.optString("email");

                } else {
                    firstName = "";
                    facebookEmail = "";
                }
                socialLogin(firstName, facebookEmail, "1", id, "0","0");
            }


        });
        Bundle parameters = new Bundle();
        // The requested fields include a 300 by 300 picture, which the callback does not read.
        parameters.putString("fields", "id,name,email,picture.width(300).height(300)");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Shared by both providers: the flag and id arguments tell the server which provider ran, and
     * they are sent with the two fixed Constants.SOCIAL_LOGIN parameters, the android platform
     * string and the stored Firebase token.
     */
    private void socialLogin(String name, String email, String isFb, String fBId, String isGoogle, String googleID) {
        if (AppUtils.isNetworkConnected(activity, true, false)) {
            showProgress(activity, this.activity.getString(R.string.loading));
            GetDataService apiService = RetrofitClientInstance.createClient(activity, PrefsHelper.getStringSetting("token_login")).create(GetDataService.class);

            Call<LoginResponseModel> call = apiService.checkRegistration(email, isFb, fBId, isGoogle, googleID, Constants.SOCIAL_LOGIN_PARAM, Constants.SOCIAL_LOGIN_EXTRA_PARAM, "android", PrefsHelper.getStringSetting("device_token_firebase"));

            call.enqueue(new Callback<LoginResponseModel>() {
                @Override
                public void onFailure(Call<LoginResponseModel> call, Throwable throwable) {
                    dismissProgress();
                    googleReady = true;
                    facebookReady = true;
                    AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.regular_maintenance_time));
                    throwable.printStackTrace();
                }

                @Override
                public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                    dismissProgress();
                    // Every branch below sets both flags back to true, so whichever provider
                    // started the flow is released however it ends.
                    if (response.isSuccessful() && response.body() != null) {
                        LoginResponseModel loginResponse = response.body();
                        if (loginResponse.getResponseCode().equals(Constants.successCode)) {
                            AppUtils.hideKeyboard(emailField, activity);
                            if (activity != null && !activity.isFinishing()) {
                                googleReady = true;
                                facebookReady = true;
                                // Stores the session the same way as the manual login, then leaves
                                // for MainActivity.
                                PrefsHelper.saveLoginResult(loginResponse.getResult());
                                PrefsHelper.storeString("token_login", loginResponse.getResult().getGenerateToken());
                                PrefsHelper.storeString("USERS_ID", loginResponse.getResult().getUserId());
                                PrefsHelper.storeString("is_facebook", loginResponse.getResult().getIsFb());
                                PrefsHelper.storeString("is_google", loginResponse.getResult().getIsGoogle());
                                AppUtils.showToast(activity, loginResponse.getResponseMessage());
                                startActivity(new Intent(activity, MainActivity.class));
                                finishAffinity();
                            }
                        } else if (loginResponse.getResponseCode().equals(Constants.RESPONSE_EMAIL_NOT_VERIFIED)) {
                            googleReady = true;
                            facebookReady = true;
                            AppUtils.showConfirmDialog(activity, activity.getResources().getString(R.string.app_name), loginResponse.getResponseMessage(),
                                    activity.getResources().getString(R.string.re_send), (dialogInterface, i) -> {
                                        if (AppUtils.isNetworkConnected(activity, true, false)) {
                                            resendVerification(email);
                                        }
                                    }, activity.getResources().getString(R.string.cancel), null, false, true);
                        } else if (loginResponse.getResponseCode().equals(Constants.RESPONSE_NOT_REGISTERED)) {
                            googleReady = true;
                            facebookReady = true;
                            Intent intent = new Intent(activity, RegisterActivity.class);
                            intent.putExtra(Constants.EXTRA_IS_FACEBOOK, isFb)
                                    .putExtra(Constants.EXTRA_FACEBOOK_ID, fBId)
                                    .putExtra(Constants.EXTRA_IS_GOOGLE, isGoogle)
                                    .putExtra(Constants.EXTRA_GOOGLE_ID, googleID)
                                    .putExtra(Constants.EXTRA_NAME, name)
                                    .putExtra(Constants.EXTRA_EMAIL, email);
                            startActivityForResult(intent, Constants.RC_SOCIAL_REGISTER);
                        } else if (loginResponse.getResponseCode().equals(Constants.RESPONSE_FAILURE)) {
                            googleReady = true;
                            facebookReady = true;
                            if (!AppUtils.isBlank(loginResponse.getResponseMessage())) {
                                AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), loginResponse.getResponseMessage());
                            }
                        } else if (loginResponse.getResponseCode().equals(Constants.RESPONSE_UPDATE)) {
                            googleReady = true;
                            facebookReady = true;
                            if (!AppUtils.isBlank(loginResponse.getResult().getAndroidVersion())) {
                                Constants.androidVersion = Integer.parseInt(loginResponse.getResult().getAndroidVersion());
                            }
                            showUpdateDialog(activity, loginResponse.getResponseMessage());
                        } else if (loginResponse.getResponseCode().equals(Constants.RESPONSE_SESSION_ENDED)) {
                            googleReady = true;
                            facebookReady = true;
                            if (!AppUtils.isBlank(loginResponse.getResult().getAndroidVersion())) {
                                Constants.androidVersion = Integer.parseInt(loginResponse.getResult().getAndroidVersion());
                            }
                            showUpdateDialog(activity, loginResponse.getResponseMessage());
                        } else {
                            googleReady = true;
                            facebookReady = true;
                            if (!AppUtils.isBlank(loginResponse.getResponseMessage())) {
                                AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), loginResponse.getResponseMessage());
                            }
                        }
                    } else {
                        googleReady = true;
                        facebookReady = true;
                        AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name), activity.getResources().getString(R.string.something_went_wrong));
                    }
                }
            });
        } else {
            // With no connection, nothing is sent and the flags are released.
            googleReady = true;
            facebookReady = true;
        }
    }

    // To perform actions on back button pressed
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppUtils.hideKeyboard(emailField, activity);
        // Called after super.onBackPressed, so it sets the slide-out animation for the finish that
        // call triggered.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);       // To show slide out animation
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the token again each time the screen returns to the foreground, so a token that
        // changed while the user was away is stored before the next login.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()){
                    return;
                }
                else {
                    Log.e("TAG", "onResume: token received");
                    PrefsHelper.storeString("device_token_firebase",task.getResult());
                }
            }
        });


    }
}

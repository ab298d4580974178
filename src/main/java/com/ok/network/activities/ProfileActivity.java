/*
 * Runs the edit-profile screen: it fills the name fields and the read-only username, email and
 * referral fields from the stored login result, sends edited names and an optional new photo to
 * the server, and changes the password through a dialog. The photo path is: profile image tap,
 * then permission check, then source dialog, then camera or gallery, then crop, then
 * onActivityResult stores the cropped file in pickedImageFile, which updateProfile uploads.
 * cameraImageFile is kept across activity recreation through the saved instance state. Both server
 * calls branch the same way on the response code: success, update required, session ended, or any
 * other code.
 */
package com.ok.network.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ok.network.MyApplicationClass;
import com.ok.network.R;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;
import com.ok.network.common.PrefsHelper;
import com.ok.network.model.loginPageApi.LoginResponseModel;
import com.ok.network.model.loginPageApi.Result;
import com.ok.network.retrofitApi.GetDataService;
import com.ok.network.retrofitApi.RetrofitClientInstance;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import id.zelory.compressor.Compressor;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import priledex.FileUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends BaseActivity {
    private Activity activity;
    private EditText firstNameField, lastNameField;
    private ImageView profileImage;
    /**
     * Written by the change button in showChangePasswordDialog just before changePassword runs,
     * which reads oldPassword and newPassword into the request; confirmPassword is only compared
     * locally and never sent.
     */
    private String oldPassword = "", newPassword = "", confirmPassword = "";
    /**
     * cameraImageFile is set when the camera option is chosen; pickedImageFile is set only by a
     * crop result, so it stays null until a crop finishes and updateProfile then sends no image
     * part.
     */
    private File cameraImageFile,pickedImageFile;
    MyApplicationClass app;
    /**
     * Crop destination in the cache directory; every gallery pick uses the same name "cropped1",
     * so a new crop replaces the previous file.
     */
    Uri croppedImageUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        activity = this;
        // Restoring the path here, under the same key onSaveInstanceState writes, lets
        // onActivityResult find the captured photo even if the activity was recreated while the
        // camera was open.
        if (savedInstanceState != null && savedInstanceState.getString("cameraImageFile") != null) {
            cameraImageFile = new File(savedInstanceState.getString("cameraImageFile"));
        }
        // Order matters: setupViews needs activity (set above), and populateFields assigns
        // firstNameField, lastNameField and profileImage, which the listeners from
        // setClickListeners and the later callbacks use.
        setupViews();
        populateFields();
        setClickListeners();
    }

    private void setupViews() {
        ImageView ivChangePass = findViewById(R.id.ivChangePass);
        // Runs only when at least one stored social-login flag is non-blank; then the
        // change-password icon is hidden if either flag is "1" and shown otherwise. When both
        // flags are blank, the layout's own visibility is kept.
        if (!AppUtils.isBlank(PrefsHelper.getStringSetting("is_facebook")) ||
                !AppUtils.isBlank(PrefsHelper.getStringSetting("is_google"))) {
            if (PrefsHelper.getStringSetting("is_facebook").equals("1") ||
                    PrefsHelper.getStringSetting("is_google").equals("1")) {
                ivChangePass.setVisibility(View.INVISIBLE);
            } else {
                ivChangePass.setVisibility(View.VISIBLE);
            }
        }
        TextView tvCommanTitle = findViewById(R.id.tvCommanTitle);
        tvCommanTitle.setText(activity.getString(R.string.edit_profile));

        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ivChangePass).setOnClickListener(v -> showChangePasswordDialog());
    }

    private void populateFields() {
        firstNameField = findViewById(R.id.etFirstName);
        lastNameField = findViewById(R.id.etLastName);
        EditText userNameField = findViewById(R.id.etUserName);
        EditText emailField = findViewById(R.id.etEmail);
        EditText referalCodeField = findViewById(R.id.etReferralCode);
        TextInputLayout textInputLayoutRefCode = findViewById(R.id.textinLayoutReferaal);
        profileImage = findViewById(R.id.ivProfile);
        // The application object supplies the image loader and display options used for the
        // profile picture below.
        app = (MyApplicationClass) activity.getApplicationContext();

        Result result = PrefsHelper.getLoginResult();
        if (result != null) {
            // Fill the fields from the stored login result where a value is present
            if (!AppUtils.isBlank(result.getFname())) {
                firstNameField.setText(result.getFname());
                // Moves the cursor to the end of the filled text so typing continues after the
                // existing name.
                firstNameField.setSelection(result.getFname().length());
            }

            if (!AppUtils.isBlank(result.getLname())) {
                lastNameField.setText(result.getLname());
                lastNameField.setSelection(result.getLname().length());
            }

            if (!AppUtils.isBlank(result.getUsername())) {
                userNameField.setText(result.getUsername());
            }

            if (!AppUtils.isBlank(result.getEmail())) {
                emailField.setText(result.getEmail());
            }

            // The referral field is shown only when the stored result has a code; otherwise its
            // whole input layout is removed with GONE.
            if (!AppUtils.isBlank(result.getReferralCode())) {
                textInputLayoutRefCode.setVisibility(View.VISIBLE);
                referalCodeField.setText(result.getReferralCode());
            } else {
                textInputLayoutRefCode.setVisibility(View.GONE);
            }

            // Only a null value skips loading; any non-null string, including an empty one, is
            // handed to the image loader.
            if (result.getProfile() != null) {
                app.getImageLoader().displayImage(result.getProfile(), profileImage,
                        app.createUserImageOptions());
            }
        }

        // These three fields are display only; updateProfile reads just the two name fields.
        userNameField.setEnabled(false);
        emailField.setEnabled(false);
        referalCodeField.setEnabled(false);
    }

    private void setClickListeners() {
        findViewById(R.id.tvUpdate).setOnClickListener(v -> {
            AppUtils.hideKeyboard(firstNameField,activity);
            // The button is made unclickable before validation so repeated taps cannot send the
            // request twice. Every path that does not reach updateProfile re-enables it here, and
            // updateProfile's callbacks re-enable it on every outcome except success, which leaves
            // the screen.
            AppUtils.setClickableDelayed(findViewById(R.id.tvUpdate), false);
            if (validateInputs()) {
                if (AppUtils.isNetworkConnected(activity, true, false)) {
                    updateProfile();
                } else {
                    AppUtils.setClickableDelayed(findViewById(R.id.tvUpdate), true);
                }
            } else {
                AppUtils.setClickableDelayed(findViewById(R.id.tvUpdate), true);
            }
        });

        findViewById(R.id.ivProfile).setOnClickListener(v -> {
            // The image view is made clickable again as soon as requestPermissions returns, in the
            // same listener, rather than after a permission or source dialog closes.
            AppUtils.setClickableDelayed(findViewById(R.id.ivProfile), false);
            requestPermissions();
            AppUtils.setClickableDelayed(findViewById(R.id.ivProfile), true);
        });
    }

    /**
     * Checks the trimmed first name and then the trimmed last name; the first failure shows its
     * alert and returns false, so with both blank only the first-name error appears.
     */
    private boolean validateInputs() {
        if (AppUtils.isBlank(firstNameField.getText().toString().trim())) {
            AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name),
                    activity.getResources().getString(R.string.error_fname));
            return false;
        }
        if (AppUtils.isBlank(lastNameField.getText().toString().trim())) {
            AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name),
                    activity.getResources().getString(R.string.error_lname));
            return false;
        }
        return true;
    }

    /**
     * Builds a client with the stored login token and sends the user id, trimmed first and last
     * names, and the image part. The image part is null when no crop has finished or the cropped
     * file no longer exists, so a names-only update sends no image.
     */
    private void updateProfile() {
        showProgress(activity, activity.getString(R.string.loading));
        GetDataService apiInterface = RetrofitClientInstance.createClient(activity,
                PrefsHelper.getStringSetting("token_login")).create(GetDataService.class);

        RequestBody imageRequestBody = null;
        if (pickedImageFile != null && pickedImageFile.exists()) {
            MediaType mediaTypeImage = MediaType.parse("image/*");
            imageRequestBody = RequestBody.create(mediaTypeImage, pickedImageFile);
        }

        apiInterface.updateProfile(AppUtils.toPlainTextBody(PrefsHelper.getStringSetting("USERS_ID")),
                AppUtils.toPlainTextBody(firstNameField.getText().toString().trim()),
                AppUtils.toPlainTextBody(lastNameField.getText().toString().trim()), imageRequestBody)
                .enqueue(new Callback<LoginResponseModel>() {
                    @Override
                    public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                        dismissProgress();
                        if (response.isSuccessful() && response.body() != null) {
                            LoginResponseModel loginResponseModel = response.body();
                            // On success the returned result replaces the stored login result, so
                            // populateFields shows the new values the next time the screen opens;
                            // the screen then closes through onBackPressed without re-enabling the
                            // button.
                            if (loginResponseModel.getResponseCode().equals(Constants.successCode)) {
                                PrefsHelper.saveLoginResult(loginResponseModel.getResult());
                                AppUtils.showToast(activity, loginResponseModel.getResponseMessage());
                                onBackPressed();
                            }
                            else if (loginResponseModel.getResponseCode().equals(Constants.RESPONSE_UPDATE)) {
                                // The value from getAndroidVersion is parsed into
                                // Constants.androidVersion before the update dialog is shown.
                                if (!AppUtils.isBlank(loginResponseModel.getResult().getAndroidVersion())) {
                                    Constants.androidVersion = Integer.parseInt(loginResponseModel.getResult().getAndroidVersion());
                                }

                                // The update button is made clickable again before the update
                                // dialog appears.
                                AppUtils.setClickableDelayed(findViewById(R.id.tvUpdate), true);
                                showUpdateDialog(activity, loginResponseModel.getResponseMessage());
                            }
                            else if (loginResponseModel.getResponseCode().equals(Constants.RESPONSE_SESSION_ENDED)) {
                                if (!AppUtils.isBlank(loginResponseModel.getResult().getAndroidVersion())) {
                                    Constants.androidVersion = Integer.parseInt(loginResponseModel.getResult().getAndroidVersion());
                                }

                                AppUtils.setClickableDelayed(findViewById(R.id.tvUpdate), true);
                                // The response arrives asynchronously, so logout runs only if the
                                // activity is still present and not finishing.
                                if (activity != null && !activity.isFinishing()) {
                                    logout(activity, loginResponseModel.getResponseMessage());
                                }
                            }
                            else {
                                // For any other code the server message is shown only when
                                // non-blank, but the button is re-enabled in either case.
                                if(!AppUtils.isBlank(loginResponseModel.getResponseMessage())) {
                                    AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name),
                                            loginResponseModel.getResponseMessage());
                                }
                                AppUtils.setClickableDelayed(findViewById(R.id.tvUpdate), true);
                            }
                        } else {
                            // Covers an HTTP error status or an empty body: the button comes back
                            // and a generic error is shown.
                            AppUtils.setClickableDelayed(findViewById(R.id.tvUpdate), true);
                            AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name),
                                    activity.getResources().getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponseModel> call, Throwable t) {
                        // Network or conversion failure: the progress dialog is closed, the button
                        // re-enabled, and the maintenance message shown.
                        dismissProgress();
                        AppUtils.setClickableDelayed(findViewById(R.id.tvUpdate), true);
                        AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name),
                                activity.getResources().getString(R.string.regular_maintenance_time));
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Reached only from requestPermissions after every requested permission is granted.
     */
    private void pickImage() {
        showImageSourceDialog(activity);
    }
    /**
     * Sends the user id with the old and new passwords from the fields. The dialog is passed in so
     * that only a success closes it; on any other outcome it stays open with the typed values for
     * another try.
     */
    private void changePassword(Dialog dialog) {
        showProgress(activity, activity.getString(R.string.loading));
        GetDataService apiInterface = RetrofitClientInstance.createClient(activity,
                PrefsHelper.getStringSetting("token_login")).create(GetDataService.class);
        apiInterface.changePassword(PrefsHelper.getStringSetting("USERS_ID"),
                oldPassword, newPassword).enqueue(new Callback<LoginResponseModel>() {
            @Override
            public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                dismissProgress();
                // An error status and a null body are checked separately, and each falls back to
                // the same generic error.
                if (response.isSuccessful()) {
                    LoginResponseModel loginResponseModel = response.body();
                    if (loginResponseModel != null) {
                        if (loginResponseModel.getResponseCode().equals(Constants.successCode)) {
                            AppUtils.showAlertDialog(activity, getString(R.string.app_name),
                                    loginResponseModel.getResponseMessage());
                            // Closed after the success alert is shown, so the alert stays on
                            // screen over the profile page.
                            dialog.dismiss();
                        } else if (loginResponseModel.getResponseCode().equals(Constants.RESPONSE_UPDATE)) {
                            if (!AppUtils.isBlank(loginResponseModel.getResult().getAndroidVersion())) {
                                Constants.androidVersion = Integer.parseInt(loginResponseModel.getResult().getAndroidVersion());
                            }
                            showUpdateDialog(activity, loginResponseModel.getResponseMessage());
                        } else if (loginResponseModel.getResponseCode().equals(Constants.RESPONSE_SESSION_ENDED)) {
                            if (!AppUtils.isBlank(loginResponseModel.getResult().getAndroidVersion())) {
                                Constants.androidVersion = Integer.parseInt(loginResponseModel.getResult().getAndroidVersion());
                            }
                            if (activity != null && !activity.isFinishing()) {
                                logout(activity, loginResponseModel.getResponseMessage());
                            }
                        } else {
                            if (!AppUtils.isBlank(loginResponseModel.getResponseMessage())) {
                                AppUtils.showAlertDialog(activity, getString(R.string.app_name),
                                        loginResponseModel.getResponseMessage());
                            }
                        }
                    } else {
                        AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name),
                                activity.getResources().getString(R.string.something_went_wrong));
                    }
                } else {
                    AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name),
                            activity.getResources().getString(R.string.something_went_wrong));
                }
            }

            @Override
            public void onFailure(Call<LoginResponseModel> call, Throwable t) {
                dismissProgress();
                AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name),
                        activity.getResources().getString(R.string.regular_maintenance_time));
                t.printStackTrace();
            }
        });
    }

    /**
     * A new dialog is built on each call, and its three fields are masked with a password
     * transformation.
     */
    private void showChangePasswordDialog() {
        Dialog dialog = new Dialog(activity);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.dialog_change_pass);

        EditText etCurrentPass = dialog.findViewById(R.id.etOldPassword);
        EditText etNewPassword = dialog.findViewById(R.id.etNewPassword);
        EditText etConfPassword = dialog.findViewById(R.id.etConfPassword);

        etCurrentPass.setTransformationMethod(new PasswordTransformationMethod());
        etNewPassword.setTransformationMethod(new PasswordTransformationMethod());
        etConfPassword.setTransformationMethod(new PasswordTransformationMethod());

        // Checks run in this order and stop at the first failure: old empty, new empty, new
        // shorter than 5, confirm empty, confirm shorter than 5, new differs from confirm, new
        // equals old, then network. Example: new "abcd" fails on length even when confirm matches;
        // new "abcde" with confirm "abcdf" fails on mismatch. When offline nothing is sent and the
        // dialog stays open.
        dialog.findViewById(R.id.btnChange).setOnClickListener(view -> {
            AppUtils.hideKeyboard(etCurrentPass,activity);
            // Values are trimmed first, so a field holding only spaces counts as empty, and the
            // length checks use the trimmed text.
            oldPassword = etCurrentPass.getText().toString().trim();
            newPassword = etNewPassword.getText().toString().trim();
            confirmPassword = etConfPassword.getText().toString().trim();

            if (AppUtils.isBlank(oldPassword) || etCurrentPass.length() <= 0) {
                AppUtils.showAlertDialog(activity, getString(R.string.app_name), getString(R.string.enter_oldpassword));
                etCurrentPass.requestFocus();
            } else if (AppUtils.isBlank(newPassword) || etNewPassword.length() <= 0) {
                AppUtils.showAlertDialog(activity, getString(R.string.app_name), getString(R.string.enter_newpassword));
                etNewPassword.requestFocus();
            } else if (newPassword.length() < 5) {
                AppUtils.showAlertDialog(activity, getString(R.string.app_name), getString(R.string.alert_new_password_length));
            } else if (AppUtils.isBlank(confirmPassword) || etConfPassword.length() <= 0) {
                AppUtils.showAlertDialog(activity, getString(R.string.app_name), getString(R.string.enter_conf_pass));
                etConfPassword.requestFocus();
            } else if (confirmPassword.length() < 5) {
                AppUtils.showAlertDialog(activity, getString(R.string.app_name), getString(R.string.alert_conf_password_length));
            } else if (!newPassword.equals(confirmPassword)) {
                AppUtils.showAlertDialog(activity, getString(R.string.app_name), getString(R.string.pass_match));
            } else if (newPassword.equals(oldPassword)) {
                AppUtils.showAlertDialog(activity, getString(R.string.app_name), getString(R.string.oldnewpass_notmatch));
            } else if (AppUtils.isNetworkConnected(activity, true, false)) {
                changePassword(dialog);
            }
        });

        dialog.findViewById(R.id.btnCancel).setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Uses the custom_dialog layout with its camera and gallery options. The activity parameter is
     * the same object as the field when called from pickImage.
     */
    public void showImageSourceDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity,R.style.Theme_Dialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.custom_dialog);

        TextView tvCamera = dialog.findViewById(R.id.tvCamera);
        TextView tvGallery = dialog.findViewById(R.id.tvGallery);

        tvCamera.setOnClickListener(v -> {
            dialog.dismiss();
            // The File returned by AppUtils.openCamera is kept so that onActivityResult can crop
            // it when Constants.cameraRequestCode comes back, and onSaveInstanceState saves its
            // path.
            cameraImageFile= AppUtils.openCamera(activity);
        });

        tvGallery.setOnClickListener(v -> {
            dialog.dismiss();
            Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 2 is the gallery branch matched in onActivityResult.
            startActivityForResult(i,2);
        });

        dialog.show();
    }

    private void requestPermissions() {
        // Asks for storage read, storage write and camera together. With all granted, the source
        // dialog opens; with any permanently denied, the settings dialog appears; with some denied
        // but not permanently, nothing happens and the user can tap the image again. Rationale
        // requests continue at once with no custom explanation, and onSameThread has Dexter
        // deliver callbacks on the calling thread.
        Dexter.withContext(activity)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                ).withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if(report.areAllPermissionsGranted()) {
                            pickImage();
                        } else if (report.isAnyPermissionPermanentlyDenied()) {
                            showPermissionDeniedDialog(activity);
                        }
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).onSameThread().check();
    }

    // Alert message for this app neeed permission.
    public void showPermissionDeniedDialog(Activity activity) {

        // Reuses the custom_dialog layout from the source dialog, relabelling the camera option as
        // cancel and the gallery option as settings. It is not cancelable, so one of those two
        // buttons must be tapped to close it.
        final Dialog dialog = new Dialog(activity,R.style.Theme_Dialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setCancelable(false);

        TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvCamera = dialog.findViewById(R.id.tvCamera);
        TextView tvGallery = dialog.findViewById(R.id.tvGallery);

        tvTitle.setText(activity.getString(R.string.need_permission));
        tvDesc.setText(activity.getString(R.string.this_app_needs_permission));
        tvCamera.setText(activity.getString(R.string.cancel));
        tvGallery.setText(activity.getString(R.string.settings));

        tvCamera.setOnClickListener(v -> dialog.dismiss());

        tvGallery.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI makes the settings screen open this app's own details page, where
            // permissions can be granted by hand.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });
        dialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only when a camera file exists, under the key onCreate reads back.
        if (cameraImageFile != null) {
            outState.putString("cameraImageFile", cameraImageFile.getPath());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so any earlier pickedImageFile and preview stay
        // as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.cameraRequestCode) {
                // Crops the file the camera option wrote; cameraImageFile is set when that option
                // was chosen, and kept through onSaveInstanceState if the screen was recreated.
                AppUtils.cropCapturedPhoto(activity,cameraImageFile.getPath());
            }
            else if (requestCode == 2) {
                // The gallery result is copied to a cache file, compressed, and then cropped
                // square into croppedImageUri; String.valueOf on a File gives its path, so the new
                // File names the compressed file.
                Uri selectedImageUri = data.getData();
                try {
                    // The gallery copy is only the crop's input; pickedImageFile takes the crop's
                    // output, so a cancelled crop uploads nothing new.
                    File galleryImageFile = FileUtils.copyToCacheFile(activity, selectedImageUri);
                    Compressor compressor = new Compressor(activity);
                    galleryImageFile = compressor.compressToFile(galleryImageFile);
                    Uri compressedImageUri = Uri.fromFile(new File(String.valueOf(galleryImageFile)));
                    croppedImageUri = Uri.fromFile(new File(activity.getCacheDir(), "cropped1"));

                    // The crop screen is started only while this activity is still present and not
                    // finishing.
                    if (activity != null && !activity.isFinishing()) {
                        Crop cropper = Crop.of(compressedImageUri, croppedImageUri);
                        cropper.asSquare();
                        cropper.start(activity);
                    }
                } catch (Exception e) {
                    // Any failure while copying, compressing or starting the crop shows the
                    // generic error, and pickedImageFile keeps its earlier value.
                    e.printStackTrace();
                    AppUtils.showAlertDialog(activity, activity.getResources().getString(R.string.app_name),
                            activity.getResources().getString(R.string.something_went_wrong));
                }
            }
            else if (requestCode == Crop.REQUEST_CROP) {
                try {
                    // The crop started in the gallery branch returns here with the output URI,
                    // which is resolved to a file path.
                    Uri resultUri = Crop.getOutput(data);
                    // Only the cropped file becomes pickedImageFile, so updateProfile uploads the
                    // square crop rather than the full picked image.
                    pickedImageFile = new File(Objects.requireNonNull(FileUtils.getFilePath(activity, resultUri)));
                    Compressor compressor = new Compressor(activity);
                    // The compressed bitmap is used only for the on-screen preview; updateProfile
                    // reads pickedImageFile when it builds the upload.
                    Bitmap compressedBitmap = compressor.compressToBitmap(pickedImageFile);
                    profileImage.setImageBitmap(compressedBitmap);
                } catch (IOException e) {
                    // An IOException from resolving or compressing is only logged, so the preview
                    // may not change and no alert is shown.
                    e.printStackTrace();
                }
            }
        }
    }
}

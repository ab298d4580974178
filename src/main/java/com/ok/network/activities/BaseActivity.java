/*
 * Static helpers that any screen calls with its own Activity: one app-wide progress dialog, the
 * server's update prompt and the logout after an ended session. showProgress and dismissProgress
 * share a single static dialog, so showing a new one always closes the previous one first, and a
 * dismiss from any screen closes whichever is up. The dialog helpers return early for a null or
 * finishing activity, because a dialog cannot be attached to a window that is going away.
 */
package com.ok.network.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.ok.network.R;
import com.ok.network.common.AppUtils;
import com.ok.network.common.Constants;
import com.ok.network.common.PrefsHelper;

/**
 * Base of the app's screens: the shared progress indicator, the update prompt and the logout that
 * follows an ended session.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shared by every screen; null whenever no progress dialog is up.
     */
    private static ProgressDialog progressDialog;

    public static void showProgress(Activity activity, String message) {
        dismissProgress();
        // The earlier dialog is already closed here, even when this call ends up showing nothing.
        if (activity == null || activity.isFinishing()) return;
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing, so the next showProgress always
        // starts fresh.
        progressDialog = null;
    }

    /**
     * The server's message; when it asks for a newer version than this one (Constants.androidVersion),
     * a button that opens the store page, otherwise an OK that closes it.
     */
    public static void showUpdateDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAppCompatAlertDialogStyle)
                .setTitle(activity.getString(R.string.app_name))
                .setMessage(message)
                .setCancelable(false);
        // Example: an installed version code of 12 against a server request for 13 shows the
        // update button; the default androidVersion of 0 never does.
        if (AppUtils.getVersionCode() < Constants.androidVersion) {
            builder.setPositiveButton(activity.getString(R.string.update), (dialog, which) -> {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            });
        } else {
            builder.setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        }
        builder.show();
    }

    /** The server ended the session: clear the saved session and open the login screen with its message. */
    public static void logout(Activity activity, String message) {
        // The stored user id, token and start time are overwritten with empty strings and the
        // saved login result is cleared before leaving, so the login screen starts signed out.
        PrefsHelper.storeString("USERS_ID", "");
        PrefsHelper.storeString("token_login", "");
        PrefsHelper.storeString("start_time", "");
        PrefsHelper.saveLoginResult(null);
        // NEW_TASK with CLEAR_TASK drops every open screen, so back from login cannot return into
        // the app; finishAffinity then closes this task's activities.
        activity.startActivity(new Intent(activity, LoginActivity.class)
                .putExtra(Constants.EXTRA_MESSAGE, message)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finishAffinity();
    }
}

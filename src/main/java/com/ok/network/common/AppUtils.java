/*
 * Static helpers used by the screens; they keep no state of their own and reach the application
 * instance only for the version code and resources. The checks treat null like empty so callers
 * can pass raw intent extras or view text, the dialog helpers skip a null or finishing activity,
 * and the camera helpers start other activities whose results return through onActivityResult.
 */
package com.ok.network.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ok.network.MyApplicationClass;
import com.ok.network.R;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Helpers shared by the screens: checks, dialogs, lists, dates, device values and the camera.
 */
public final class AppUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private AppUtils() {
    }

    // ---------- Checks ----------

    public static boolean isBlank(String value) {
        // Whitespace-only text counts as blank: "  " is blank but not null-or-empty.
        return value == null || value.trim().isEmpty();
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** True for null, empty, or a number equal to zero ("0", "0.0"). */
    public static boolean isNullOrEmptyOrZero(String value) {
        // Blank counts as zero and text that is not a number does not: "0.00" gives true, "0.1"
        // and "abc" give false.
        if (isBlank(value)) return true;
        try {
            return Double.parseDouble(value.trim()) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String firstNonEmptyString(String value, String fallback) {
        // Only null or a zero-length string falls back; space-only text is returned unchanged.
        return isNullOrEmpty(value) ? fallback : value;
    }

    public static Object firstNonNull(Object value, Object fallback) {
        return value != null ? value : fallback;
    }

    public static boolean isValidEmail(String email) {
        // The platform email pattern must match the whole string, so surrounding spaces fail;
        // RegisterActivity trims before calling.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Whether the device is online; when not and showMessage is set, the user is told. */
    public static boolean isNetworkConnected(Activity activity, boolean showMessage, boolean asToast) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no connection at all.
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected && showMessage) {
            // asToast picks a short toast instead of a modal alert for the offline message.
            if (asToast) {
                showToast(activity, activity.getString(R.string.error_network));
            } else {
                showAlertDialog(activity, activity.getString(R.string.app_name), activity.getString(R.string.error_network));
            }
        }
        return connected;
    }

    // ---------- Dialogs ----------

    public static void showAlertDialog(Activity activity, String title, String message) {
        // Skipped for a finishing activity, because showing a dialog on a closing window fails.
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity, R.style.CustomAppCompatAlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void showAppAlert(Activity activity, String message) {
        showAlertDialog(activity, activity.getString(R.string.app_name), message);
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /** A dialog with a positive and, when its text is not blank, a negative button. */
    public static void showConfirmDialog(Activity activity, String title, String message,
                                         String positiveText, DialogInterface.OnClickListener positiveListener,
                                         String negativeText, DialogInterface.OnClickListener negativeListener,
                                         boolean cancelable, boolean showTitle) {
        if (activity == null || activity.isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.CustomAppCompatAlertDialogStyle)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, positiveListener);
        // With showTitle false the dialog has no title even when one is passed.
        if (showTitle) builder.setTitle(title);
        // Without negative text the dialog has the positive button only.
        if (!isBlank(negativeText)) builder.setNegativeButton(negativeText, negativeListener);
        builder.show();
    }

    /** Fills the two-button custom_dialog layout into the given dialog and shows it. */
    public static void setupCustomDialog(Dialog dialog, String message, String yesText, View.OnClickListener yesListener,
                                         String noText, View.OnClickListener noListener) {
        // A transparent window background lets the layout's own background and shape show.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(R.layout.custom_dialog);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(dialog.getContext().getString(R.string.app_name));
        ((TextView) dialog.findViewById(R.id.tvDesc)).setText(message);
        // The layout's ids are reused as they stand: tvCamera carries the no button and tvGallery
        // the yes button.
        TextView noButton = dialog.findViewById(R.id.tvCamera);
        TextView yesButton = dialog.findViewById(R.id.tvGallery);
        noButton.setText(noText);
        yesButton.setText(yesText);
        noButton.setOnClickListener(noListener);
        yesButton.setOnClickListener(yesListener);
        dialog.show();
    }

    // ---------- Views ----------

    /** Disables the view at once; enabling gives the click back after a short delay. */
    public static void setClickableDelayed(View view, boolean clickable) {
        if (clickable) {
            // The 500 ms delay makes repeat taps that land just after a reply hit a still
            // unclickable view.
            view.postDelayed(() -> view.setClickable(true), 500);
        } else {
            view.setClickable(false);
        }
    }

    public static void hideKeyboard(View view, Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** A vertical list that measures its whole content, for lists inside a scrolling screen. */
    public static void setupAutoMeasureList(Activity activity, RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        // Auto-measure with nested scrolling off lets the list take its full height inside a
        // parent scroll view and scroll with it.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
    }

    public static void setupVerticalList(Activity activity, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
    }

    // ---------- Values ----------

    public static String md5(String text) {
        try {
            // getBytes uses the platform default charset; the digest is 16 bytes.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            // Signum 1 reads the digest as a positive number, and %032x pads with leading zeros to
            // 32 hex digits, which toString(16) would drop.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads a UTC date in inPattern and writes it in outPattern, in the device's time zone when the
     * value has a time of day; a plain calendar date stays the same day.
     */
    public static String formatUtcDate(String value, String inPattern, String outPattern) {
        try {
            // Locale.ENGLISH keeps month and day names fixed whatever the device language.
            SimpleDateFormat in = new SimpleDateFormat(inPattern, Locale.ENGLISH);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = in.parse(value);
            SimpleDateFormat out = new SimpleDateFormat(outPattern, Locale.ENGLISH);
            // An input pattern without an hour letter is a plain date; formatting it in UTC keeps
            // the same day, where the device zone would show a date parsed at UTC midnight as the
            // previous day in zones west of UTC.
            if (!inPattern.contains("H") && !inPattern.contains("h")) out.setTimeZone(in.getTimeZone());
            return out.format(date);
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    public static String formatUtcDateUpper(String value, String inPattern, String outPattern) {
        // English case rules keep the uppercasing of month and day names independent of the device
        // locale.
        return formatUtcDate(value, inPattern, outPattern).toUpperCase(Locale.ENGLISH);
    }

    public static String getCurrentDateTime() {
        // Device time zone and a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    public static int getVersionCode() {
        Context context = MyApplicationClass.getInstance();
        try {
            // This integer is what showUpdateDialog compares with Constants.androidVersion.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 when the lookup fails.
            return 0;
        }
    }

    public static String getAndroidId(Activity activity) {
        String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never null, so callers can send it without a check.
        return id == null ? "" : id;
    }

    public static RequestBody toPlainTextBody(String value) {
        // A text/plain body for sending a plain string value in a request.
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    // ---------- Camera ----------

    /** Starts the camera writing into a new cache file and returns that file. */
    public static File openCamera(Activity activity) {
        // The time stamp in the name gives every capture its own file.
        File file = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        // getUriForFile needs a FileProvider registered under this authority; the camera app
        // receives a content URI instead of a file path.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, Constants.cameraRequestCode);
        // The caller keeps this file to read the photo when cameraRequestCode comes back.
        return file;
    }

    /** Opens the square crop screen for a captured photo; its result comes back as Crop.REQUEST_CROP. */
    public static void cropCapturedPhoto(Activity activity, String path) {
        // Every crop writes to the same cache file, so a new crop replaces the previous one.
        Uri output = Uri.fromFile(new File(activity.getCacheDir(), "cropped1"));
        // asSquare fixes the crop frame at a 1:1 ratio.
        Crop.of(Uri.fromFile(new File(path)), output).asSquare().start(activity);
    }
}

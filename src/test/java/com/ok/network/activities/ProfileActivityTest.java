/*
 * Robolectric tests of the profile screen: showing the stored user, hiding rows for social
 * accounts, sending updates as multipart, getting a picture from the gallery or camera and
 * cropping it, changing the password, and handling a denied permission. Each test signs in first,
 * opens the screen with open, and reads the outgoing request through takeRequest, decoding
 * multipart text fields with part. Picture results go straight into onActivityResult, using files
 * written by png, so no real gallery, camera or crop screen runs. The camera test keeps its
 * ActivityController so it can recreate the screen between taking the photo and receiving the
 * result.
 */
package com.ok.network.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ok.network.AppTestSupport;
import com.ok.network.R;
import com.ok.network.common.Constants;
import com.ok.network.common.PrefsHelper;
import com.ok.network.model.loginPageApi.Result;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@GraphicsMode(GraphicsMode.Mode.LEGACY) // native graphics cannot decode files here without --add-opens java.io
public class ProfileActivityTest extends AppTestSupport {

    private ProfileActivity open() {
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The value of a text part of a multipart body. */
    private static String part(String body, String name) {
        // The pattern finds the name attribute, skips any header lines after it up to the blank
        // line, and captures the value up to the next carriage return. For name="fname", a
        // Content-Length line, a blank line and then Grace, it yields Grace; a missing part gives
        // null.
        Matcher m = Pattern.compile("name=\"" + name + "\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r]*)").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    @Test
    public void showsTheStoredUser() throws Exception {
        signIn("7", "tok");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        MockWebServer images = new MockWebServer();
        images.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        // The picture URL goes into the saved login result before the screen opens, so the screen
        // reads it from there and fetches it from the local server.
        Result stored = PrefsHelper.getLoginResult();
        stored.setProfile(images.url("/me.png").toString());
        PrefsHelper.saveLoginResult(stored);
        ProfileActivity a = open();
        ImageView picture = a.findViewById(R.id.ivProfile);
        // The wait needs both one request and a bitmap 5 pixels high, the size of the served PNG,
        // so a placeholder drawable alone does not pass.
        waitUntil(() -> images.getRequestCount() == 1 && picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight() == 5);
        images.shutdown();
        // These values come from the login result that signIn stored.
        assertEquals("Ada", text(a, R.id.etFirstName));
        assertEquals("Lovelace", text(a, R.id.etLastName));
        assertEquals("ada", text(a, R.id.etUserName));
        assertEquals("ada@example.com", text(a, R.id.etEmail));
        assertEquals("ADA123", text(a, R.id.etReferralCode));
        // For a plain account with a referral code, both the referral row and the change-password
        // icon are shown.
        assertEquals(View.VISIBLE, a.findViewById(R.id.textinLayoutReferaal).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivChangePass).getVisibility());
    }

    @Test
    public void noReferralCodeAndSocialAccountsHideTheirRows() {
        signIn("7", "tok");
        Result user = PrefsHelper.getLoginResult();
        // An empty referral code hides the referral row entirely.
        user.setReferralCode("");
        PrefsHelper.saveLoginResult(user);
        PrefsHelper.storeString("is_facebook", "1");
        ProfileActivity a = open();
        assertEquals(View.GONE, a.findViewById(R.id.textinLayoutReferaal).getVisibility());
        // assertNotEquals accepts either GONE or INVISIBLE, since both hide the icon.
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.ivChangePass).getVisibility());
        // Switching the flags shows that is_google alone also hides the change-password icon, on a
        // freshly opened screen.
        PrefsHelper.storeString("is_facebook", "0");
        PrefsHelper.storeString("is_google", "1");
        assertNotEquals(View.VISIBLE, open().findViewById(R.id.ivChangePass).getVisibility());
    }

    @Test
    public void updateSendsNamesSavesResultAndCloses() throws Exception {
        signIn("7", "tok");
        answer("UpdateProfile", reply("1", "Profile updated", "{\"user_id\":\"7\",\"fname\":\"Grace\",\"lname\":\"Hopper\"}"));
        ProfileActivity a = open();
        ((TextView) a.findViewById(R.id.etFirstName)).setText(" Grace ");
        ((TextView) a.findViewById(R.id.etLastName)).setText("Hopper");
        a.findViewById(R.id.tvUpdate).performClick();

        String body = takeRequest("UpdateProfile").getBody().readUtf8();
        assertEquals("7", part(body, "user_id"));
        // The first name was typed with spaces around it, so reading back a bare Grace shows the
        // update trims its input.
        assertEquals("Grace", part(body, "fname"));
        assertEquals("Hopper", part(body, "lname"));
        // With no new picture chosen, the request carries no profile part.
        assertFalse(body.contains("name=\"profile\""));
        waitUntil(a::isFinishing);
        // The name stored afterwards comes from the result in the server's reply.
        assertEquals("Grace", PrefsHelper.getLoginResult().getFname());
    }

    /** A 20×20 PNG in the screen's cache, as a picked or cropped picture. */
    private static File png(Activity a, String name) throws Exception {
        // Written to the activity's cache directory; PNG is lossless, so the quality value of 100
        // has no effect.
        File file = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void croppedPictureIsShownAndUploadedAsImagePng() throws Exception {
        signIn("7", "tok");
        answer("UpdateProfile", reply("1", "Profile updated", "{\"user_id\":\"7\"}"));
        ProfileActivity a = open();
        File file = png(a, "crop.png");
        // Passing the crop request code and an EXTRA_OUTPUT URI straight to onActivityResult acts
        // as a finished crop, which the screen shows at once.
        a.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file)));
        assertTrue(((ImageView) a.findViewById(R.id.ivProfile)).getDrawable() instanceof BitmapDrawable);

        a.findViewById(R.id.tvUpdate).performClick();
        String body = takeRequest("UpdateProfile").getBody().readUtf8();
        assertTrue(body.contains("name=\"profile\"; filename=\"image.png\""));
        // The part's Content-Length equals the file size, so the cropped file's bytes are uploaded
        // as they were written.
        assertTrue(body.contains("Content-Length: " + file.length() + "\r\n\r\n"));
        waitUntil(a::isFinishing);
    }

    @Test
    public void galleryPictureIsUploadedOnlyAfterItsCrop() throws Exception {
        signIn("7", "tok");
        answer("UpdateProfile", reply("1", "Profile updated", "{\"user_id\":\"7\"}"));
        ProfileActivity a = open();
        File picked = png(a, "picked.png");
        // A picked picture is not uploaded directly; it first starts the crop screen.
        a.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(CropImageActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // A cancelled crop with no data must leave the screen without a new picture, so the later
        // update sends no profile part.
        a.onActivityResult(Crop.REQUEST_CROP, Activity.RESULT_CANCELED, null);
        a.findViewById(R.id.tvUpdate).performClick();
        assertFalse(takeRequest("UpdateProfile").getBody().readUtf8().contains("name=\"profile\""));
    }

    @Test
    public void cameraPhotoIsCroppedWhenTheScreenWasRecreatedMeanwhile() {
        signIn("7", "tok");
        // The controller is kept so that this same screen can be recreated later.
        ActivityController<ProfileActivity> screen = Robolectric.buildActivity(ProfileActivity.class).setup();
        screen.get().showImageSourceDialog(screen.get());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvCamera).performClick();
        // The URI the camera intent was told to write to; the crop request must point at the same
        // file.
        Uri photo = nextStarted(screen.get()).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Recreating replaces the activity instance, so the photo's location must carry over to
        // the new one for the crop to find the file.
        screen.recreate();
        screen.get().onActivityResult(Constants.cameraRequestCode, Activity.RESULT_OK, null);
        Intent crop = nextStarted(screen.get());
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // Only the last path segment, the file name, is compared; it must match across the
        // recreation.
        assertEquals(photo.getLastPathSegment(), crop.getData().getLastPathSegment());
    }

    @Test
    public void changePasswordChecksInputThenPostsIt() throws Exception {
        signIn("7", "tok");
        answer("ChangePassword", reply("1", "Password changed", null));
        ProfileActivity a = open();
        a.findViewById(R.id.ivChangePass).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each row holds the old, new and confirm passwords and the name of the string the alert
        // should show. For example, a four-character new password such as abcd gets
        // alert_new_password_length, and a new password of a single space counts as empty.
        String[][] cases = {
                {"", "secret2", "secret2", "enter_oldpassword"},
                {"secret1", " ", "secret2", "enter_newpassword"},
                {"secret1", "abcd", "abcd", "alert_new_password_length"},
                {"secret1", "secret2", "", "enter_conf_pass"},
                {"secret1", "secret2", "abcd", "alert_conf_password_length"},
                {"secret1", "secret2", "secret3", "pass_match"},
                {"secret1", "secret1", "secret1", "oldnewpass_notmatch"},
        };
        for (String[] c : cases) {
            fill(dialog, c[0], c[1], c[2]);
            // The string name is turned into a resource id at run time, so the table can list
            // plain names.
            int id = a.getResources().getIdentifier(c[3], "string", a.getPackageName());
            // c[3] is the assertion message, so a failure names the row it came from.
            assertEquals(c[3], a.getString(id), latestDialogText());
        }
        // None of the invalid cases reached the server.
        assertEquals(0, server.getRequestCount());

        // The same dialog is filled again because the validation alerts leave it open.
        fill(dialog, "secret1", "secret2", "secret2");
        Map<String, String> fields = form(takeRequest("ChangePassword"));
        assertEquals("7", fields.get("user_id"));
        assertEquals("secret1", fields.get("old_pwd"));
        assertEquals("secret2", fields.get("new_pwd"));
        // On success, the server's message is shown and the password dialog is closed.
        waitUntil(() -> "Password changed".equals(latestDialogText()));
        assertFalse(dialog.isShowing());
    }

    private static void fill(Dialog dialog, String old, String pass, String conf) {
        ((TextView) dialog.findViewById(R.id.etOldPassword)).setText(old);
        ((TextView) dialog.findViewById(R.id.etNewPassword)).setText(pass);
        ((TextView) dialog.findViewById(R.id.etConfPassword)).setText(conf);
        dialog.findViewById(R.id.btnChange).performClick();
    }

    @Test
    public void deniedPermissionOffersTheAppSettings() {
        signIn("7", "tok");
        ProfileActivity a = open();
        // The denied-permission dialog alone starts nothing.
        a.showPermissionDeniedDialog(a);
        assertEquals(a.getString(R.string.this_app_needs_permission), latestDialogText());
        assertNull(nextStarted(a));
        // The dialog's action button carries the tvGallery id; tapping it opens this app's system
        // details page, addressed by a package: URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        Intent next = nextStarted(a);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:com.ok.network", next.getDataString());
    }
}

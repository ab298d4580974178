package com.ok.network.retrofitApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.ok.network.AppTestSupport;
import com.ok.network.MyApplicationClass;
import com.ok.network.activities.MainActivity;
import com.ok.network.activities.ThanksActivity;
import com.ok.network.common.AppUtils;
import com.ok.network.common.SessionHolder;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import io.socket.client.Socket;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.RecordedRequest;

public class RetrofitClientInstanceTest extends AppTestSupport {

    private Activity activity() {
        Activity activity = Robolectric.buildActivity(ThanksActivity.class).get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        return activity;
    }

    private static GetDataService service(Activity activity, String token) {
        return RetrofitClientInstance.createClient(activity, token).create(GetDataService.class);
    }

    @Test
    public void requestsCarryFormFieldsAndCommonHeadersWithTokenOnlyWhenGiven() throws Exception {
        Activity activity = activity();
        service(activity, "tok-7").login("ada@example.com", "hash", "android", "fcm-1").execute();
        RecordedRequest request = takeRequest("Login");
        Map<String, String> fields = form(request);
        assertEquals("ada@example.com", fields.get("email"));
        assertEquals("hash", fields.get("password"));
        assertEquals("android", fields.get("deviceType"));
        assertEquals("fcm-1", fields.get("device_token"));
        assertEquals("ok-network-local-key", request.getHeader("key"));
        assertEquals("tok-7", request.getHeader("token"));
        assertEquals("1", request.getHeader("versionCode"));
        assertEquals("android", request.getHeader("devicetype"));
        assertEquals("dev-1", request.getHeader("deviceid"));

        service(activity, null).forgotPassword("ada@example.com").execute();
        request = takeRequest("forgotPwd");
        assertNull(request.getHeader("token"));
        assertEquals("ok-network-local-key", request.getHeader("key"));
        assertEquals("dev-1", request.getHeader("deviceid"));
    }

    @Test
    public void updateProfileSendsTextPartsAndProfileImage() throws Exception {
        RequestBody image = RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{7, 8});
        service(activity(), "tok-7").updateProfile(AppUtils.toPlainTextBody("7"), AppUtils.toPlainTextBody("Ada"),
                AppUtils.toPlainTextBody("Lovelace"), image).execute();
        String body = takeRequest("UpdateProfile").getBody().readUtf8();
        assertTrue(part(body, "name=\"user_id\"").endsWith("text/plain; charset=utf-8\r\nContent-Length: 1\r\n\r\n7\r\n"));
        assertTrue(part(body, "name=\"fname\"").endsWith("text/plain; charset=utf-8\r\nContent-Length: 3\r\n\r\nAda\r\n"));
        assertTrue(part(body, "name=\"lname\"").endsWith("text/plain; charset=utf-8\r\nContent-Length: 8\r\n\r\nLovelace\r\n"));
        assertTrue(part(body, "name=\"profile\"; filename=\"image.png\"").endsWith("image/jpeg\r\nContent-Length: 2\r\n\r\n\u0007\u0008\r\n"));
    }

    /** The part of a multipart body whose Content-Disposition is form-data with these parameters. */
    private static String part(String body, String parameters) {
        for (String part : body.split("--[\\w-]+\r\n")) {
            if (part.startsWith("Content-Disposition: form-data; " + parameters)) return part;
        }
        return "";
    }

    @Test
    public void homeListensOnTheApplicationSocket() throws Exception {
        signIn("7", "tok-7");
        answer("getHomeDetails", reply("1", "ok", "{\"is_mining\":false,\"total_amount\":\"0\",\"per_hour_mining\":\"1\","
                + "\"total_sec\":\"86400\",\"remaining_second\":\"0\"}"));
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForAnswer("getHomeDetails");
        Socket socket = ((MyApplicationClass) activity.getApplication()).getSocket();
        assertSame(socket, new SessionHolder(activity).getSession());
        assertTrue(socket.hasListeners("getHomeDetails"));
    }
}

/*
 * One Robolectric test of application start-up. It checks that the image loader is initialised,
 * that the Firebase token is saved in preferences, that the launcher opens LoginActivity, and that
 * the socket connects to the local server AppTestSupport sets up before the application is
 * created.
 */
package com.ok.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ok.network.activities.LoginActivity;
import com.ok.network.common.PrefsHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import io.socket.client.Socket;
import okhttp3.mockwebserver.RecordedRequest;

public class AppStartTest extends AppTestSupport {
    @Test
    public void startSetsUpImagesPushTokenSocketAndOpensLogin() throws Exception {
        MyApplicationClass app = (MyApplicationClass) RuntimeEnvironment.getApplication();
        assertNotNull(app.getImageLoader());
        assertTrue(app.getImageLoader().isInited());

        // Runs the queued main-looper tasks first, so the token work posted at start-up can finish
        // before the token is checked.
        shadowOf(Looper.getMainLooper()).idle();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertFalse(token.isEmpty());
        assertEquals(token, PrefsHelper.getStringSetting("device_token_firebase"));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.ok.network");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        Socket socket = app.getSocket();
        socket.connect();
        try {
            // Waits up to 5 s for the socket.io handshake request; null means nothing arrived.
            RecordedRequest handshake = socketServer.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull("socket did not reach the configured address", handshake);
            assertTrue(handshake.getPath().startsWith("/socket.io/"));
        } finally {
            // Disconnected in finally, so a failed check does not leave the socket connected
            // during later tests.
            socket.disconnect();
        }
    }
}

/*
 * Base class for Robolectric tests of the app. A fresh MockWebServer for each test records every
 * request in a queue and answers it from the answers map, keyed by the last segment of the request
 * path. Its URL goes into the ok.network.baseUrl property, and a class-wide server plays the same
 * role for the socket address. Helpers wait for a request, let the main looper deliver the answer,
 * and read back dialogs, started activities and form fields. Set an answer before triggering the
 * call, because the dispatcher looks it up when the request arrives.
 */
package com.ok.network;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.ok.network.activities.BaseActivity;
import com.ok.network.common.PrefsHelper;
import com.ok.network.model.loginPageApi.Result;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Shared set-up for the app's tests: a mock API server answering by endpoint name, the signed-in
 * user, waiting for answers on the main looper, and reading dialogs and started screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    static {
        answerOnMainLooper();
    }

    protected static MockWebServer socketServer;
    protected MockWebServer server;
    /**
     * Maps endpoint name to JSON body; concurrent because the server thread reads it while the
     * test thread writes it.
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final LinkedBlockingQueue<RecordedRequest> requests = new LinkedBlockingQueue<>();
    /** Endpoints whose answers the server holds back for half a second. */
    protected final Set<String> slow = ConcurrentHashMap.newKeySet();

    /** The socket is made with the application, so its setting points at a local server of the tests first. */
    @BeforeClass
    public static void pointSocketSetting() throws Exception {
        socketServer = new MockWebServer();
        socketServer.start();
        System.setProperty("ok.network.socketUrl", socketServer.url("/").toString());
    }

    @AfterClass
    public static void stopSocketServer() throws Exception {
        System.clearProperty("ok.network.socketUrl");
        socketServer.shutdown();
    }

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Recorded before the answer is chosen, so even a request that gets a 404 can be
                // awaited with takeRequest.
                requests.add(request);
                String body = answers.get(endpoint(request));
                MockResponse response = body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
                // The headers are held back, so the app stays waiting for 500 ms, long enough to
                // inspect its state while the call is in flight.
                return slow.contains(endpoint(request)) ? response.setHeadersDelay(500, TimeUnit.MILLISECONDS) : response;
            }
        });
        server.start();
        // Each test gets a fresh server on a new port, so the base URL property is rewritten every
        // time.
        System.setProperty("ok.network.baseUrl", server.url("/api/").toString());
    }

    @After
    public void stopServer() throws Exception {
        // BaseActivity's progress dialog is dismissed before the server shuts down, so it does not
        // carry over into the next test.
        BaseActivity.dismissProgress();
        server.shutdown();
    }

    /**
     * Retrofit delivers answers on the main looper only on an Android VM (java.vm.name "Dalvik"),
     * as on a device; Robolectric's JVM is HotSpot. Let Retrofit see Android, as the host does.
     */
    public static void answerOnMainLooper() {
        String vm = System.getProperty("java.vm.name");
        // Only constructing the builder needs to see "Dalvik"; the real name is restored right
        // afterwards, so the rest of the run sees the actual VM.
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
    }

    /** Answers every later call of the endpoint (e.g. "Login") with this JSON. */
    protected void answer(String endpoint, String json) {
        answers.put(endpoint, json);
    }

    /** A server answer with this code, message and Result object (JSON text or null). */
    protected static String reply(String code, String message, String resultJson) {
        // Example: reply("0", "Done", null) yields only the three fixed fields with no Result key,
        // while passing "{}" appends ,"Result":{}. The message is inserted as is, without
        // escaping.
        return "{\"ResponseCode\":\"" + code + "\",\"ResponseMessage\":\"" + message + "\",\"ServerTime\":\"2026-12-15 10:00:00\""
                + (resultJson == null ? "" : ",\"Result\":" + resultJson) + "}";
    }

    /** The next request the server received for endpoint, skipping others; fails after 5 s. */
    protected RecordedRequest takeRequest(String endpoint) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Requests for other endpoints are taken off the queue and dropped, so a later takeRequest
        // will not find them.
        while (System.currentTimeMillis() < end) {
            RecordedRequest request = requests.poll(50, TimeUnit.MILLISECONDS);
            if (request != null && endpoint.equals(endpoint(request))) return request;
        }
        throw new AssertionError("No request to " + endpoint);
    }

    /** The endpoint name of a request: the last segment of its path ("/api/Login" gives "Login"). */
    protected static String endpoint(RecordedRequest request) {
        String path = request.getPath();
        int query = path.indexOf('?');
        // Example: "/api/Login?x=1" becomes "/api/Login" and then "Login"; a path ending in "/"
        // gives "".
        if (query >= 0) path = path.substring(0, query);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The form fields of a url-encoded request. */
    protected static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> fields = new HashMap<>();
        // readUtf8 consumes the recorded body, so a second form call on the same request sees it
        // empty. An empty body yields a single "" key.
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            // A pair without "=" maps to ""; only the first "=" splits a pair, so values may
            // themselves contain "=".
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return fields;
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // The condition is checked before any idling, so one that already holds returns at once.
        // Otherwise each round sleeps 10 ms and then runs the work posted to the main looper, for
        // up to 5 s.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Condition not met in time");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the server's answer to endpoint to be handled on the main looper. */
    protected void waitForAnswer(String endpoint) throws InterruptedException {
        takeRequest(endpoint);
        // takeRequest only shows that the request arrived. The pauses give OkHttp's thread time to
        // post the answer, and the second round runs any work posted during the first.
        Thread.sleep(100);
        idle();
        Thread.sleep(100);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a signed-in user as a successful login does. */
    protected static void signIn(String userId, String token) {
        Result user = new Result();
        user.setUserId(userId);
        user.setFname("Ada");
        user.setLname("Lovelace");
        user.setEmail("ada@example.com");
        user.setUsername("ada");
        user.setReferralCode("ADA123");
        PrefsHelper.saveLoginResult(user);
        PrefsHelper.storeString("USERS_ID", userId);
        PrefsHelper.storeString("token_login", token);
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online) {
            // Online means a connected Wi-Fi network; offline leaves no active network at all.
            shadowOf(manager).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        } else {
            shadowOf(manager).setActiveNetworkInfo(null);
        }
    }

    /** The message of the latest dialog (an AlertDialog, or a custom one with tvDesc). */
    protected static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or the latest one has been closed.
        if (dialog == null || !dialog.isShowing()) return null;
        if (dialog instanceof AlertDialog) {
            TextView message = dialog.findViewById(android.R.id.message);
            // An AlertDialog keeps its text in the platform message view; any other dialog is read
            // from tvDesc, and null is returned when neither view exists.
            return message == null ? null : message.getText().toString();
        }
        TextView desc = dialog.findViewById(R.id.tvDesc);
        return desc == null ? null : desc.getText().toString();
    }

    protected static Intent nextStarted(Activity activity) {
        // Robolectric removes each intent it returns, so successive calls give the next started
        // activity; null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }
}

/*
 * Fixed values shared by the screens, plus a few mutable static fields that screens read and write
 * at run time. Reply codes are strings because the server's responseCode is compared with equals
 * against them. The runtime fields are plain statics with no locking and start from their initial
 * values in each new process.
 */
package com.ok.network.common;

/**
 * Response codes, keys, request codes and settings shared by the screens.
 */
public class Constants {

    // Server response codes
    public static final String successCode = "1";
    /**
     * RegisterActivity acts on the success and update codes; any other code only shows the
     * server's message there.
     */
    public static final String RESPONSE_FAILURE = "0";
    public static final String RESPONSE_EMAIL_NOT_VERIFIED = "2";
    public static final String RESPONSE_NOT_REGISTERED = "3";
    public static final String RESPONSE_UPDATE = "7";             // a newer app version is required
    public static final String RESPONSE_SESSION_ENDED = "8";

    // Bottom tabs of the main screen
    public static final String tabHome = "1";
    public static final String tabSpin = "2";
    public static final String tabTeam = "3";
    public static final String tabMore = "4";

    // Native ad positions: 1 shows the native banner, 2 the full native ad
    public static final int defaultPosition = 1;
    /**
     * getNativeAd compares only against this value, so any position other than 2, not just 1, gets
     * the native banner.
     */
    public static final int alternatePosition = 2;

    // Request codes
    public static final int cameraRequestCode = 1;
    public static final int networkRequestCode = 100;      // back from the network screen
    public static final int RC_GOOGLE_SIGN_IN = 101;
    public static final int RC_SOCIAL_REGISTER = 102;

    // Intent extras
    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String EXTRA_IS_FACEBOOK = "extra_is_facebook";
    public static final String EXTRA_FACEBOOK_ID = "extra_facebook_id";
    public static final String EXTRA_IS_GOOGLE = "extra_is_google";
    public static final String EXTRA_GOOGLE_ID = "extra_google_id";
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_EMAIL = "extra_email";
    public static final String termFlagKey = "term_flag";
    public static final String linkKey = "link";

    // Values sent to the server
    public static final String defaultStatus = "1";        // logout_type
    public static final String SOCIAL_LOGIN_PARAM = "0";   // is_apple
    public static final String SOCIAL_LOGIN_EXTRA_PARAM = ""; // apple_id

    // Runtime state
    public static int androidVersion = 0;                  // app version code the server asked for
    public static int newsClickCount = 0;                  // news taps, an interstitial on every other one
    public static boolean suppressNetworkScreen = false;   // network screen shown, or a tab other than Home
    /**
     * Null until assigned.
     */
    public static SessionHolder sessionHolder;

    /** API address, a setting: system property ok.network.baseUrl, this machine by default. */
    public static String getBaseUrl() {
        // Read on every call, so a property set later applies to the next client built.
        return System.getProperty("ok.network.baseUrl", "http://127.0.0.1:8080/api/");
    }

    /** socket.io address, a setting: system property ok.network.socketUrl, this machine by default. */
    public static String getSocketBaseUrl() {
        return System.getProperty("ok.network.socketUrl", "http://127.0.0.1:8080");
    }

    /** The key header the server expects. */
    public static String getHeaderKey() {
        return "ok-network-local-key";
    }

    /** The addresses are plain, so no key is needed to read them. */
    public static String getEncryptionKey() {
        return "";
    }
}

/*
 * Forwards messages to android.util.Log at warning and debug level.
 */
package com.ok.network.common;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log for the app's debug output.
 */
public final class DebugLogger {

    private DebugLogger() {
    }

    public static void logWarning(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.w(tag, String.valueOf(message));
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}

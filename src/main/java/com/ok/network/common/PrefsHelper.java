/*
 * Keeps session values in one private shared-preferences file: strings and floats under
 * caller-chosen keys, and the login result and spin details as Gson JSON text under fixed keys.
 * saveJson and readJson pass objects through storeString and getStringSetting, so a key that was
 * never written or was removed reads back as null. Every write uses apply, so later reads see the
 * new value at once while the disk write happens in the background.
 */
package com.ok.network.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ok.network.MyApplicationClass;
import com.ok.network.model.AllObjectDetailsModel;
import com.ok.network.model.loginPageApi.Result;

/**
 * The saved session and settings (user id, token, login result, spin details, balances, flags),
 * kept in the app's shared preferences.
 */
public final class PrefsHelper {
    private static final String PREFS_NAME = "ok_network_prefs";
    private static final String LOGIN_RESULT = "login_result";
    private static final String SPIN_DETAILS = "spin_details";

    private PrefsHelper() {
    }

    /**
     * Looks the file up on every call through the application instance, so any class can use it,
     * but only after the application has been created.
     */
    private static SharedPreferences prefs() {
        return MyApplicationClass.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void storeString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** Never null: a missing value reads as "". */
    public static String getStringSetting(String key) {
        String value = prefs().getString(key, "");
        return value == null ? "" : value;
    }

    /**
     * value must not be null: putFloat takes a primitive float, so unboxing a null Float throws.
     */
    public static void saveFloat(String key, Float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static Float getFloatPref(String key) {
        // A key that was never written reads as 0f.
        return prefs().getFloat(key, 0f);
    }

    /** Saves the logged-in user; null clears it. */
    public static void saveLoginResult(Result result) {
        saveJson(LOGIN_RESULT, result);
    }

    public static Result getLoginResult() {
        return readJson(LOGIN_RESULT, Result.class);
    }

    public static void saveSpinDetails(AllObjectDetailsModel spinDetails) {
        saveJson(SPIN_DETAILS, spinDetails);
    }

    public static AllObjectDetailsModel getSpinDetails() {
        return readJson(SPIN_DETAILS, AllObjectDetailsModel.class);
    }

    private static void saveJson(String key, Object value) {
        if (value == null) {
            prefs().edit().remove(key).apply();
        } else {
            storeString(key, new Gson().toJson(value));
        }
    }

    private static <T> T readJson(String key, Class<T> type) {
        String json = getStringSetting(key);
        // An empty string, whether stored or absent, gives null without calling Gson.
        return json.isEmpty() ? null : new Gson().fromJson(json, type);
    }
}

/*
 * Looks up the default SharedPreferences again on every call through BaseApplication's context and
 * does not cache it. Reads fall back to null, 0 or a caller default, and each write uses a fresh
 * editor.
 */
package com.cyvenor.loginlib.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cyvenor.loginlib.app.BaseApplication;

/**
 * Static access to the application's default SharedPreferences; LoginSDK.init must have set the
 * context first.
 */
public final class PreferencesUtil {

    private PreferencesUtil() {
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getContext());
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        // Reading a key that was stored with a different type throws ClassCastException from
        // SharedPreferences.
        return prefs().getString(key, defValue);
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putString(String key, String value) {
        // Every put method except putStringAsyn uses commit, which writes to disk synchronously on
        // the calling thread. apply updates memory at once and writes in the background.
        prefs().edit().putString(key, value).commit();
    }

    public static void putStringAsyn(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }
}

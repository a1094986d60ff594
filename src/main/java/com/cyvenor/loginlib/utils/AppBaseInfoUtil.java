/*
 * Collects the OS version, app version name, model and device identifiers as strings. Each value
 * passes through nonNull, so a missing value becomes the empty string.
 */
package com.cyvenor.loginlib.utils;

import android.content.Context;
import android.os.Build;

import com.cyvenor.loginlib.app.BaseApplication;

/**
 * Device and app fields sent with every account request; each value is non-null, as FormBody
 * requires.
 */
public final class AppBaseInfoUtil {

    private AppBaseInfoUtil() {
    }

    public static String getOsVersion() {
        return nonNull(Build.VERSION.RELEASE);
    }

    public static String getVersionName() {
        Context context = BaseApplication.getContext();
        try {
            // A failed package lookup gives the empty string, the same result as a null
            // versionName.
            return nonNull(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return nonNull(Build.MODEL);
    }

    /**
     * The three identifier getters delegate to DeviceFactory.getIns() and only guard its result
     * against null.
     */
    public static String getImei() {
        return nonNull(DeviceFactory.getIns().getImei());
    }

    public static String getAndroidId() {
        return nonNull(DeviceFactory.getIns().getAndroidId());
    }

    public static String getDeviceId() {
        return nonNull(DeviceFactory.getIns().getUniqueID());
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}

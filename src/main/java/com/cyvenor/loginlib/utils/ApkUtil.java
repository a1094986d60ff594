/*
 * Reads one application meta-data entry from the manifest through the package manager, using the
 * context held by BaseApplication.
 */
package com.cyvenor.loginlib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.cyvenor.loginlib.app.BaseApplication;

public final class ApkUtil {

    private ApkUtil() {
    }

    /**
     * A meta-data value of the application's manifest entry as a string, or null when absent.
     */
    public static String getMetaData(String key) {
        Context context = BaseApplication.getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing bundle and a missing key both give null. A value of another type, such as
            // the integer 5, comes back as its String.valueOf text "5".
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (Exception e) {
            return null;
        }
    }
}

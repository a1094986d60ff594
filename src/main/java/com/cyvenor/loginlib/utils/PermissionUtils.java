/*
 * Checks and requests Android runtime permissions and opens the app's system settings page.
 * isGranted chooses how to check by comparing the device API level and the app's targetSdkVersion
 * against 23, where runtime permissions began. The storage and phone-state helpers only pass fixed
 * permission names into isGranted and requestPermission.
 */
package com.cyvenor.loginlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

/**
 * 权限帮助类
 */

public class PermissionUtils {

    /**
     * 权限是否允许
     */
    public static boolean isGranted(Context context, String permission) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
            // On API 23+ with target 23+, the runtime-permission model applies, so the Context
            // check reflects the user's current grant.
            if (Build.VERSION.SDK_INT >= 23) {
                if (targetSdkVersion >= 23) {
                    if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                        return true;
                    }
                } else {
                    // Apps with a legacy target are granted permissions at install, but the user
                    // can still revoke them in settings. PermissionChecker also checks that
                    // app-op, so it reports a revocation the plain check would miss.
                    if (PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                        return true;
                    }
                }
            } else {
                // Before API 23, permissions are fixed at install, so the package manager's record
                // is enough.
                if (packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup of the app's own package fails, control falls through to the final
            // return, and the permission is reported as not granted.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 请求权限
     */
    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        // The outcome arrives in the activity's onRequestPermissionsResult with this requestCode,
        // not as a return value.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 写数据权限是否允许
     */
    public static boolean isGrantedWriteExternalStoragePermission(Context context) {
        return isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 请求写数据权限
     */
    public static void requestWriteExternalStoragePermission(Activity activity, int requestCode) {
        requestPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }

    /**
     * 打开权限设置页
     */
    public static void openApplicationDetailsSettings(Context context) {
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package:" URI points the settings screen at this app's own details page.
        localIntent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(localIntent);
    }

    /**
     * 电话状态权限是否允许
     */
    public static boolean isGrantedPhoneStatePermission(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }
}

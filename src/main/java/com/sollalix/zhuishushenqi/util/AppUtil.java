/*
 * Static shortcuts over the platform and UserManager. The channel, device id, account, login
 * state, cache keys and update-dialog check go straight to UserManager, while the IMEI and MAC
 * address come from the telephony and Wi-Fi services.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.model.Account;

public class AppUtil {

    public static String getChannel() {
        // Uses the SDK's application object, so callers need no context of their own.
        return UserManager.getChannel(ZSReaderSDK.getApp());
    }

    public static String getDeviceId(Context context) {
        return UserManager.getDeviceId(context);
    }

    /**
     * "" when the system does not hand it out (no permission, or newer Android).
     */
    public static String getImei(Context context) {
        try {
            // The catch covers any exception, not only a refused permission, and a null id also
            // becomes "", so callers never get null.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei != null ? imei : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context. A null connection info ends
            // in the catch, and a null address also gives "".
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = manager.getConnectionInfo().getMacAddress();
            return mac != null ? mac : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isDialogBlocked(Activity activity, String screenName) {
        return UserManager.shouldSkipUpdateDialog(activity, screenName);
    }

    /**
     * Appends the text in the given size (sp) and colour.
     */
    public static void appendColoredText(Context context, TextView textView, String text, int sizeSp, int color) {
        SpannableString span = new SpannableString(text);
        // Both spans cover the whole text, and the true argument makes sizeSp count in
        // scale-independent pixels.
        span.setSpan(new AbsoluteSizeSpan(sizeSp, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // append keeps the text already in the view and adds the styled part after it; for
        // example, "剩余" followed by "3天" in red keeps "剩余" plain.
        textView.append(span);
    }

    public static Account getAccount() {
        return UserManager.getAccount();
    }

    public static boolean isLoggedIn() {
        return UserManager.isLoggedIn();
    }

    public static String getCacheKey(String link) {
        return UserManager.getKeyFromLink(link);
    }
}

/*
 * Static helpers for the login flow: reacting to login error codes, saving a logged-in user to
 * MeLoginCache and SessionManager, checking passwords, and reading or clearing login history.
 * History work goes through one LoginDataStore, created lazily and kept in a static field, so
 * every call shares the preference-backed history. Two static flags mark a login in progress;
 * handleLoginError sets them and resetLoginState clears them.
 */
package com.cyvenor.loginlib.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.cyvenor.loginlib.bean.ImgoLoginHistory;
import com.cyvenor.loginlib.entity.UserInfo;
import com.cyvenor.loginlib.session.SessionManager;
import com.cyvenor.loginlib.utils.MeLoginCache;

import java.util.regex.Pattern;

public final class MeLoginUtil {
    private static final String TAG = "MeLoginUtil";
    private static LoginDataStore loginHistoryCache;
    private static boolean isLoginDialogShown = false;
    private static boolean isLoginInProgress = false;

    private MeLoginUtil() {
    }

    public static void resetLoginState() {
        isLoginInProgress = false;
        isLoginDialogShown = false;
    }

    public static void handleLoginError(Activity activity, String errorMsg, int errorCode) {
        handleLoginError(activity, errorMsg, errorCode, null);
    }

    /**
     * Code 101 wipes the whole saved history, while 625, 626 and 629 remove only the saved
     * password. The flags change only for a live activity when no login is marked in progress, so
     * repeated errors leave them alone until resetLoginState runs.
     */
    public static void handleLoginError(Activity activity, String errorMsg, int errorCode, DialogInterface.OnDismissListener onDismissListener) {
        if (errorCode == 101) {
            clearLoginHistory();
        }
        if (errorCode == 626 || errorCode == 625 || errorCode == 629) {
            clearPassword();
        }
        if (activity != null && !activity.isFinishing() && !isLoginInProgress) {
            isLoginInProgress = true;
            isLoginDialogShown = false;
        }
    }

    public static void saveUserLogin(UserInfo userInfo) {
        MeLoginCache.setUserLoginFlag(true);
        String cacheNickname = MeLoginCache.getUserNickname();
        // Flags the bind-mobile prompt when no nickname is cached or the cached one differs from
        // the new user's; userInfo must not be null because its nickname is read.
        if (TextUtils.isEmpty(cacheNickname) || !cacheNickname.equals(userInfo.nickname)) {
            MeLoginCache.setShowBindMobile(true);
        } else {
            MeLoginCache.setShowBindMobile(false);
        }
        SessionManager.getInstance().setUserInfo(userInfo);
    }

    public static String extractJsonPayload(String input) {
        try {
            if (!TextUtils.isEmpty(input)) {
                // Drops the first 27 and last 25 characters, then removes newlines and trims. Any
                // input shorter than 52 characters throws inside the try and yields null.
                String sub = input.substring(27);
                sub = sub.substring(0, sub.length() - 25);
                return sub.replaceAll("\n", "").trim();
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean isValidPassword(String password) {
        if (!TextUtils.isEmpty(password)) {
            int len = password.length();
            // Example: abc_12 passes with 6 word characters; abc-12 fails on the hyphen, and a
            // 21-character string fails on length.
            return len >= 6 && len <= 20 && Pattern.matches("^\\w+$", password);
        } else {
            return false;
        }
    }

    public static void clearPassword() {
        if (loginHistoryCache == null) {
            loginHistoryCache = new LoginDataStore();
        }
        ImgoLoginHistory history = loginHistoryCache.getLoginHistory();
        if (history != null) {
            history.setPassword(null);
            loginHistoryCache.saveLoginHistory(history);
        }
    }

    public static void clearLoginHistory() {
        if (loginHistoryCache == null) {
            loginHistoryCache = new LoginDataStore();
        }
        loginHistoryCache.saveLoginHistory(null);
    }

    public static ImgoLoginHistory getLoginHistory() {
        if (loginHistoryCache == null) {
            loginHistoryCache = new LoginDataStore();
        }
        return loginHistoryCache.getLoginHistory();
    }
}

/*
 * Shared base for third-party app logins. A caller sets a host Activity and an OnResultCallback,
 * then calls authorize. authorize reports ERROR_UNINSTALL when the subclass says the app is
 * missing, and otherwise hands off to _authorize. Subclasses report through onResultCallback,
 * which supplies a localized default message when none is given. destroy drops the host and
 * callback, after which results are silently discarded.
 */
package com.cyvenor.loginlib.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.IntDef;
import android.text.TextUtils;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.app.BaseApplication;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

/**
 * <p>第三方App登录抽象类</p>
 *
 */

public abstract class ThirdPartyAppLogin  {

    /**
     * One of the App constants, fixed at construction.
     */
    private final int mApp;

    /**
     * Weak, so this object does not keep the Activity alive; get may return null after collection.
     */
    private WeakReference<Activity> mHostActRef;
    private OnResultCallback mOnResultCallback;

    public ThirdPartyAppLogin(int app) {
        mApp = app;
    }

    public final int getApp() {
        return mApp;
    }

    /**设置宿主Activity*/
    public final void setHostActivity(Activity activity) {

        // The previous reference is cleared first, so passing null just detaches the old host.
        if (mHostActRef != null) {
            mHostActRef.clear();
            mHostActRef = null;
        }

        if (activity == null) {
            return;
        }
        mHostActRef = new WeakReference<>(activity);
    }

    /**获取宿主Activity*/
    public final Activity getHostActivity() {
        if (mHostActRef == null) {
            return null;
        } else {
            return mHostActRef.get();
        }
    }

    public final void setOnResultCallback(OnResultCallback callback) {
        mOnResultCallback = callback;
    }

    /**
     * False when not installed; otherwise _authorize's result, true once the platform request has
     * started.
     */
    public final boolean authorize() {
        // 如果没有安装App，直接返回错误
        if (!isAppInstalled()){
            onResultCallback(ErrorCode.ERROR_UNINSTALL, null, null);
            return false;
        } else {
            return _authorize();
        }
    }

    /**
     * The subclasses here release their SDK objects and then call this.
     */
    public void destroy() {
        if (mHostActRef != null) {
            mHostActRef.clear();
            mHostActRef = null;
        }
        mOnResultCallback = null;
    }

    //============================================================================================
    //  Authorize
    //============================================================================================


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // NOP
    }

    public abstract boolean isAppInstalled();

    protected final void onResultCallback(@ErrorCode.Scope int errorCode, String message, AuthorizeToken token) {

        // With no callback set, or after destroy, every result is dropped, ERROR_UNINSTALL
        // included.
        if (mOnResultCallback == null) {
            return;
        }

        // A null or empty message is replaced with getErrorMessage's text, which may itself be
        // null.
        if (TextUtils.isEmpty(message)) {
            message = getErrorMessage(errorCode);
        }

        mOnResultCallback.onResult(errorCode, message, token);
    }

    /**
     * Maps a code to a localized string; ERROR_UNINSTALL formats the uninstall text with
     * getAppName, e.g. the QQ mode name.
     */
    protected final String getErrorMessage(@ErrorCode.Scope int errorCode) {

        Context context = BaseApplication.getContext();
        String appName = null;
        int resId = -1;

        switch (errorCode) {
            case ErrorCode.SUCCESS:
                resId = R.string.me_login_thirdparty_toast_success;
                break;
            case ErrorCode.FAILURE:
                resId = R.string.me_login_thirdparty_toast_failure;
                break;
            case ErrorCode.CANCEL:
                resId = R.string.me_login_thirdparty_toast_cancel;
                break;
            // With an empty app name this falls out of the switch with resId still -1, so the
            // result is null.
            case ErrorCode.ERROR_UNINSTALL:
                appName = getAppName();
                if (!TextUtils.isEmpty(appName)) {
                    return context.getString(R.string.me_login_thirdparty_toast_error_uninstall, appName);
                }

        }
        // An unknown code also leaves -1 and yields null.
        if (resId == -1) {
            return null;
        } else {
            return context.getString(resId);
        }
    }

    protected abstract String getAppName();

    /**
     * Starts the platform-specific request; called only by authorize after the install check.
     */
    protected abstract boolean _authorize();

    //============================================================================================
    // 内部类
    //============================================================================================

    public static final class App {
        /**
         * Platform ids passed to the constructor; Scope lets lint restrict annotated ints to
         * these, and SOURCE retention keeps it out of the class file.
         */
        public static final int UNKNOWN       = 0;
        public static final int WECHAT        = 1;
        public static final int QQ            = 2;
        public static final int WEIBO         = 3;
        public static final int FACEBOOK      = 4;
        public static final int TWITTER       = 5;

        @IntDef({ UNKNOWN, WECHAT, QQ, WEIBO, FACEBOOK, TWITTER })
        @Retention(RetentionPolicy.SOURCE)
        public @interface Scope {
        }
    }

    public interface OnResultCallback {
        /**
         * For the subclasses here, token is non-null only together with SUCCESS.
         */
        void onResult(@ErrorCode.Scope int errorCode, String message, AuthorizeToken token);
    }

    public static final class ErrorCode {

        //==========================================================================================
        //  错误回调
        //==========================================================================================

        /**成功*/
        public static final int SUCCESS         = 1;
        /**失败*/
        public static final int FAILURE         = 0x02;
        /**取消*/
        public static final int CANCEL          = 0x03;
        /**App卸载*/
        public static final int ERROR_UNINSTALL = 0x04;

        @IntDef({ SUCCESS, FAILURE, CANCEL, ERROR_UNINSTALL })
        @Retention(RetentionPolicy.SOURCE)
        public @interface Scope {
        }

        /**
         * Debug name of a code; any other value gives UNKNOWN.
         */
        public static final String toString(@ErrorCode.Scope int errorCode) {
            switch (errorCode) {
                case SUCCESS:
                    return "SUCCESS";
                case FAILURE:
                    return "FAILURE";
                case CANCEL:
                    return "CANCEL";
                case ERROR_UNINSTALL:
                    return "ERROR_UNINSTALL";
                default:
                    break;
            }
            return "UNKNOWN";
        }
    }
}

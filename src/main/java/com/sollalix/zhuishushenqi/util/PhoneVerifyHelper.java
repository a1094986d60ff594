/*
 * Drives phone verification and account binding for one activity. verifyPhone and bindAccount
 * request a code through ApiClient, then start a 60-second Timer countdown whose values reach the
 * VerifyListener through notifyCountdown; stopCountdown ends it early. authorizePlatform starts a
 * ShareSDK platform login. requestPlatformBind and bindPhone send bind requests with the current
 * account's token, and their answers go to BindResultCallback and BindPhoneCallback.
 * isClickThrottled and isValidPhone are static checks shared by all instances.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;

import java.util.Timer;
import java.util.TimerTask;

public final class PhoneVerifyHelper
{
    /**
     * Shared by every instance; holds the time of the last click that was not throttled.
     */
    private static long lastClickTime = 0L;
    Activity activity;
    String authSource;
    private TimerTask countdownTask;
    private Timer countdownTimer;
    int countdownSeconds;
    Handler handler;
    PhoneVerifyHelper.VerifyListener listener;
    PhoneVerifyHelper.BindListener bindListener;
    
    {
        // Built in the instance initializer, so the handler exists before the constructor body
        // runs and stopCountdown can always clear its messages.
        this.handler = new ShareMessageHandler(this);
    }
    
    /**
     * Package-level bridge to the private notifyCountdown for classes that hold a helper.
     */
    static void dispatchCountdown(final PhoneVerifyHelper helper, final int n) {
        helper.notifyCountdown(n);
    }
    
    public PhoneVerifyHelper(final Activity activity, final PhoneVerifyHelper.VerifyListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
    
    private void notifyCountdown(final int n) {
        // At 0 or below the task and its timer are cancelled, and the listener still receives that final value.
        if (n <= 0 && this.countdownTask != null) {
            this.countdownTask.cancel();
            if (this.countdownTimer != null) {
                this.countdownTimer.cancel();
            }
        }
        if (this.listener != null) {
            this.listener.onCountdownTick(n);
        }
    }
    
    private void startCountdown() {
        try {
            // Each call replaces the timer and the task and restarts the count from 60.
            this.countdownTimer = new Timer();
            this.countdownSeconds = 60;
            try {
                this.countdownTask = new CountdownTimerTask(this);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            // The first tick comes after one second, then one every second. If the task could not
            // be built, schedule throws and the outer catch skips the initial notification.
            this.countdownTimer.schedule(this.countdownTask, 1000L, 1000L);
            this.notifyCountdown(this.countdownSeconds);
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Ends the countdown and its timer's thread, for a screen that closes before the count runs
     * out; a tick already sent is dropped.
     */
    public final void stopCountdown() {
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
        this.handler.removeMessages(1);
    }
    
    /**
     * Example: calls at 0, 600 and 1100 ms return false, true, false, because a throttled call
     * does not move lastClickTime.
     */
    public static boolean isClickThrottled() {
        final long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - com.sollalix.zhuishushenqi.util.PhoneVerifyHelper.lastClickTime < 1000L) {
            return true;
        }
        com.sollalix.zhuishushenqi.util.PhoneVerifyHelper.lastClickTime = currentTimeMillis;
        return false;
    }
    
    public static boolean isValidPhone(final String s) {
        // Needs exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more. matches tests
        // the whole string, and a null or empty string fails before it.
        return !TextUtils.isEmpty((CharSequence)s) && s.matches("[1][34578]\\d{9}");
    }
    
    public final void authorizePlatform(final String platformName, final String authSource) {
        // Stored on the helper before authorization starts; the helper itself is what
        // PlatformAuthListener receives.
        this.authSource = authSource;
        try {
            final Platform platform = ShareSDK.getPlatform(platformName);
            platform.setPlatformActionListener(new PlatformAuthListener(this));
            platform.authorize();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public final void bindAccount(final String s, final String s2) {
        com.sollalix.zhuishushenqi.api.ApiClient.getInstance();
        // No callback is passed, so the send result is not handled here, and the countdown starts
        // whether or not the request succeeds.
        com.sollalix.zhuishushenqi.api.ApiClient.getApi().sendVerifyCode(s, "bind", s2, (ResponseCallback)null);
        this.startCountdown();
    }
    
    public final void verifyPhone(final String s) {
        com.sollalix.zhuishushenqi.api.ApiClient.getInstance();
        com.sollalix.zhuishushenqi.api.ApiClient.getApi().sendSmsCode(s);
        this.startCountdown();
    }
    
    static void requestPlatformBind(final PhoneVerifyHelper helper, final String platform, final String uid, final String credential, final String source) {
        final BindResultCallback callback = new BindResultCallback(helper, platform, source);
        com.sollalix.zhuishushenqi.api.ApiClient.getInstance();
        com.sollalix.zhuishushenqi.api.ApiClient.getApi().bindPlatform(platform, uid, credential, UserManager.getAccount().getToken(), callback);
    }
    
    /**
     * Binds the phone to the current account with the code sent to it; BindPhoneCallback reports
     * the answer to bindListener.
     */
    public final void bindPhone(final String phone, final String code, final BindListener bindListener) {
        this.bindListener = bindListener;
        final String token = UserManager.getAccount().getToken();
        com.sollalix.zhuishushenqi.api.ApiClient.getApi().bindPhone(token, phone, code, new BindPhoneCallback(this, phone, token));
    }

    public interface BindListener
    {
        void onBindSuccess(String phone, String token);
    }

    public interface VerifyListener
    {
        void onCountdownTick(int p0);
        
        void onVerifyResult(String p0, String p1);
    }
}

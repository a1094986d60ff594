/*
 * Holds the login form state and persists login history and two feature flags through
 * PreferencesUtil. The lock and feature flags are static, so every instance and the static setters
 * see the same values. The register-captcha and account-certification flags are loaded from
 * preferences when the class loads and written back only when they change; the two lock flags live
 * only in memory. Form fields and register info belong to each instance and are cleared by
 * release. Login history is read with fallback from newer keys to older ones and written back as a
 * whole record.
 */
package com.cyvenor.loginlib.login;

import android.content.Context;
import android.text.TextUtils;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.presenter.ResourceProvider;
import com.cyvenor.loginlib.bean.ImgoLoginHistory;
import com.cyvenor.loginlib.bean.ImgoLoginSmsCode;
import com.cyvenor.loginlib.bean.ImgoRegisterInfo;
import com.cyvenor.loginlib.entry.LoginSDK;
import com.cyvenor.loginlib.utils.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public final class LoginDataStore extends ResourceProvider implements LoginContracts.LoginDataSource {
    private static boolean accountCertificationEnabled;
    private static String cachedPhoneCode;
    /**
     * The lock flags are static and kept only in memory, so they start as false in a new process.
     */
    private static boolean isLoginLocked;
    private static boolean isRegisterLocked;
    /**
     * Initialised from the saved preference at class load; setRegisterCaptchaEnabled keeps the
     * field and the preference in step.
     */
    private static boolean registerCaptchaEnabled = PreferencesUtil.getBoolean("me_register_captcha", false);
    private String account;
    private String mobile;
    private String nickname;
    private String password;
    private ImgoRegisterInfo registerInfo;
    private List<ImgoLoginSmsCode> smsCodes;
    private String smsCode;

    static {
        accountCertificationEnabled = PreferencesUtil.getBoolean("me_account_certificatoin", false);
    }

    public static boolean getLoginLocked() {
        return isLoginLocked;
    }

    public static void setLoginLocked(boolean lock) {
        isLoginLocked = lock;
    }

    public static void setRegisterLocked(boolean lock) {
        isRegisterLocked = lock;
    }

    /**
     * Writes the preference only when the value changes, so repeated calls with the same value
     * cause no write.
     */
    public static void setRegisterCaptchaEnabled(boolean enabled) {
        if (registerCaptchaEnabled != enabled) {
            registerCaptchaEnabled = enabled;
            PreferencesUtil.putBoolean("me_register_captcha", registerCaptchaEnabled);
        }
    }

    public static void setAccountCertificationEnabled(boolean enabled) {
        if (accountCertificationEnabled != enabled) {
            accountCertificationEnabled = enabled;
            PreferencesUtil.putBoolean("me_account_certificatoin", accountCertificationEnabled);
        }
    }

    /**
     * Clears all four flags; the two persisted ones are also written to preferences if they were
     * true.
     */
    public static void resetFlags() {
        setLoginLocked(false);
        setRegisterLocked(false);
        setRegisterCaptchaEnabled(false);
        setAccountCertificationEnabled(false);
    }

    public static boolean isAccountCertificationEnabled() {
        return accountCertificationEnabled;
    }

    public static String getCachedPhoneCode() {
        return cachedPhoneCode;
    }

    public static void setCachedPhoneCode(String code) {
        cachedPhoneCode = code;
    }

    /**
     * Drops every form field and destroys the register info, so the next getRegisterInfo creates a
     * new ImgoRegisterInfo. The stored SMS code list is cleared in place before the reference is
     * dropped, which also empties it for any caller still holding that list.
     */
    @Override
    public final void release() {
        this.account = null;
        this.nickname = null;
        this.mobile = null;
        this.smsCode = null;
        this.password = null;
        if (this.registerInfo != null) {
            this.registerInfo.destroy();
            this.registerInfo = null;
        }
        if (this.smsCodes != null) {
            this.smsCodes.clear();
            this.smsCodes = null;
        }
    }

    @Override
    public final boolean isLoginLocked() {
        return isLoginLocked;
    }

    @Override
    public final boolean isRegisterLocked() {
        return isRegisterLocked;
    }

    @Override
    public final boolean isRegisterCaptchaEnabled() {
        return registerCaptchaEnabled;
    }

    @Override
    public final String getAccount() {
        return this.account;
    }

    @Override
    public final void setAccount(String account) {
        if (!TextUtils.equals(this.account, account)) {
            this.account = account;
        }
    }

    @Override
    public final String getNickname() {
        return this.nickname;
    }

    @Override
    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public final String getMobile() {
        return this.mobile;
    }

    @Override
    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public final String getSmsCode() {
        return this.smsCode;
    }

    @Override
    public final void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    @Override
    public final String getPassword() {
        return this.password;
    }

    @Override
    public final void setPassword(String password) {
        this.password = password;
    }

    /**
     * Creates the info lazily, so this never returns null; the same object comes back until
     * release.
     */
    @Override
    public final ImgoRegisterInfo getRegisterInfo() {
        if (this.registerInfo == null) {
            this.registerInfo = new ImgoRegisterInfo();
        }
        return this.registerInfo;
    }

    /**
     * Resets only the check message and token; the object and its other fields stay, unlike
     * release, which destroys it.
     */
    @Override
    public final void clearRegisterInfo() {
        if (this.registerInfo != null) {
            this.registerInfo.setCheckMsg(null);
            this.registerInfo.setRToken(null);
        }
    }

    /**
     * Each field prefers its imgo_login_history key and falls back to the older key. Returns null
     * when no account key or no nickname key has text; avatar and mobile may stay null, and the
     * SMS code and password have no fallback. Example: an empty imgo_login_history_account with
     * username holding a value gives that value as the account.
     */
    @Override
    public final ImgoLoginHistory getLoginHistory() {
        String account = PreferencesUtil.getString("imgo_login_history_account", null);
        if (TextUtils.isEmpty(account)) {
            account = PreferencesUtil.getString("username", null);
        }
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        String nickName = PreferencesUtil.getString("imgo_login_history_nickname", null);
        if (TextUtils.isEmpty(nickName)) {
            nickName = PreferencesUtil.getString("nickname", null);
        }
        if (TextUtils.isEmpty(nickName)) {
            return null;
        }
        String avatorURL = PreferencesUtil.getString("imgo_login_history_avator", null);
        if (TextUtils.isEmpty(avatorURL)) {
            avatorURL = PreferencesUtil.getString("avatar", null);
        }
        String mobile = PreferencesUtil.getString("imgo_login_history_mobile", null);
        if (TextUtils.isEmpty(mobile)) {
            mobile = PreferencesUtil.getString("userinfo_mobile", null);
        }
        String smsCode = PreferencesUtil.getString("imgo_login_history_smscode", null);
        String password = PreferencesUtil.getString("imgo_login_history_password", null);
        ImgoLoginHistory loginHistory = new ImgoLoginHistory();
        loginHistory.setAccount(account);
        loginHistory.setAvatorURL(avatorURL);
        loginHistory.setNickName(nickName);
        loginHistory.setMobile(mobile);
        loginHistory.setSmsCode(smsCode);
        loginHistory.setPassword(password);
        return loginHistory;
    }

    @Override
    public final void saveLoginHistory(ImgoLoginHistory login) {
        String password = null;
        String account = login == null ? null : login.getAccount();
        String avatorURL = login == null ? null : login.getAvatorURL();
        String nickName = login == null ? null : login.getNickName();
        String mobile = login == null ? null : login.getMobile();
        String smsCode = login == null ? null : login.getSmsCode();
        if (login != null) {
            password = login.getPassword();
        }
        PreferencesUtil.putString("imgo_login_history_account", account);
        PreferencesUtil.putString("imgo_login_history_avator", avatorURL);
        PreferencesUtil.putString("imgo_login_history_nickname", nickName);
        PreferencesUtil.putString("imgo_login_history_mobile", mobile);
        PreferencesUtil.putString("imgo_login_history_smscode", smsCode);
        PreferencesUtil.putString("imgo_login_history_password", password);
    }

    @Override
    public final List<Integer> getLoginModels() {
        return LoginSDK.getInstance().getLoginModel();
    }

    /**
     * Returns the stored list only when it has entries. Otherwise it builds a new one-entry
     * default (code 86, max length 11, names from string resources). That default is not kept, so
     * each such call returns a fresh list until setSmsCodes stores one.
     */
    @Override
    public final List<ImgoLoginSmsCode> getSmsCodes(Context context) {
        if (this.smsCodes != null && !this.smsCodes.isEmpty()) {
            return this.smsCodes;
        }
        List<ImgoLoginSmsCode> list = new ArrayList<>();
        ImgoLoginSmsCode imgoLoginSmsCode = new ImgoLoginSmsCode();
        imgoLoginSmsCode.setName(context.getString(R.string.imgo_login_sms_code_cn_name));
        imgoLoginSmsCode.setShortName(context.getString(R.string.imgo_login_sms_code_cn_short_name));
        imgoLoginSmsCode.setSmsCode("86");
        imgoLoginSmsCode.setMaxLength(11);
        list.add(imgoLoginSmsCode);
        return list;
    }

    @Override
    public final void setSmsCodes(List<ImgoLoginSmsCode> codes) {
        this.smsCodes = codes;
    }
}

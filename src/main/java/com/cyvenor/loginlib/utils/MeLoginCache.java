/*
 * Persists the logged-in user's profile as separate PreferencesUtil entries and rebuilds it from
 * them, alongside a few standalone values such as the login ticket and an encryption key. save
 * writes every UserInfo field under its own key through _save, and create reads the same keys back
 * into a new UserInfo, treating an empty ticket as "no user". The two methods must stay in step: a
 * field written under a different key than it is read, or handled in only one of them, will not
 * survive the round trip. Some keys are the public PREF_KEY constants, and others are literals
 * used only here.
 */
package com.cyvenor.loginlib.utils;

import android.text.TextUtils;

import com.cyvenor.loginlib.entity.UserInfo;

public final class MeLoginCache {

    /**
     * Holds static members only, and the private constructor keeps the class from being
     * instantiated.
     */
    private MeLoginCache() {
    }

    public static final String PREF_KEY_IS_CERT = "pref_key_is_cert";
    public static final String PREF_KEY_PASSPORT_LOGIN_ACCOUNT = "pref_key_passport_login_account";
    public static final String PREF_KEY_PASSPORT_FIRST_TIME = "pref_key_passport_first_time";
    public static final String PREF_KEY_PASSPORT_RTYPE = "pref_key_passport_rtype";
    public static final String PREF_KEY_PASSPORT_IS_BAND = "pref_key_passport_is_band";
    public static final String PREF_KEY_PASSPORT_LOGIN_TYPE = "pref_key_passport_login_type";
    public static final String PREF_KEY_PASSPORT_INTRODUCTION = "pref_key_passport_introduction";
    public static final String PREF_KEY_PASSPORT_BANNED = "pref_key_passport_banned";
    public static final String PREF_KEY_PASSPORT_BANTIME = "pref_key_passport_bantime";
    public static final String PREF_KEY_PASSPORT_EMAIL = "pref_key_passport_email";
    public static final String PREF_KEY_PASSPORT_WECHAT_TYPE = "pref_key_passport_wechat_type";

    /**
     * Stored under "rsaKey", a key apart from the user fields, so save and create neither write
     * nor read it.
     */
    public static String getEncryptionKey() {
        return PreferencesUtil.getString("rsaKey");
    }

    public static void setEncryptionKey(String encryptionKey) {
        PreferencesUtil.putString("rsaKey", encryptionKey);
    }

    /**
     * Falls back to "" when no ticket is stored; the uuid and nickname getters below do the same
     * with their own keys.
     */
    public static String getUserLoginTicket() {
        return PreferencesUtil.getString("ticket", "");
    }

    public static String getUserUUID() {
        return PreferencesUtil.getString("uuid", "");
    }

    public static String getUserNickname() {
        return PreferencesUtil.getString("nickname", "");
    }

    /**
     * These two flags are only written here; nothing in this class reads "user_login" or
     * "isShowBindphone" back.
     */
    public static void setUserLoginFlag(boolean isLogin) {
        PreferencesUtil.putBoolean("user_login", isLogin);
    }

    public static void setShowBindMobile(boolean isShow) {
        PreferencesUtil.putBoolean("isShowBindphone", isShow);
    }

    public static UserInfo create() {
        // A null or "" ticket means no stored login, so the method returns null without reading
        // any other key.
        String ticket = PreferencesUtil.getString("ticket");
        if (TextUtils.isEmpty(ticket)) {
            return null;
        }
        UserInfo userInfo = new UserInfo();
        userInfo.ticket = ticket;
        userInfo.loginaccount = PreferencesUtil.getString(PREF_KEY_PASSPORT_LOGIN_ACCOUNT);
        userInfo.isValidated = PreferencesUtil.getInt("isValidated");
        userInfo.firsttime = PreferencesUtil.getInt(PREF_KEY_PASSPORT_FIRST_TIME);
        userInfo.uuid = PreferencesUtil.getString("uuid");
        userInfo.rtype = PreferencesUtil.getString(PREF_KEY_PASSPORT_RTYPE);
        userInfo.mobile = PreferencesUtil.getString("userinfo_mobile");
        userInfo.wechat_type = PreferencesUtil.getString(PREF_KEY_PASSPORT_WECHAT_TYPE);
        userInfo.isband = PreferencesUtil.getInt(PREF_KEY_PASSPORT_IS_BAND);
        userInfo.logintype = PreferencesUtil.getInt(PREF_KEY_PASSPORT_LOGIN_TYPE);
        userInfo.sex = PreferencesUtil.getInt("gender");
        userInfo.introduction = PreferencesUtil.getString(PREF_KEY_PASSPORT_INTRODUCTION);
        userInfo.birthday = PreferencesUtil.getString("birthday");
        userInfo.banned = PreferencesUtil.getLong(PREF_KEY_PASSPORT_BANNED);
        userInfo.bantime = PreferencesUtil.getLong(PREF_KEY_PASSPORT_BANTIME);
        userInfo.avatar = PreferencesUtil.getString("avatar");
        userInfo.nickname = PreferencesUtil.getString("nickname");
        userInfo.email = PreferencesUtil.getString(PREF_KEY_PASSPORT_EMAIL);
        userInfo.relate_mobile = PreferencesUtil.getString("relateMobile");
        // The VIP block is kept as one string and parsed back into a VipInfoBean, so the text that
        // vipinfo's toString() writes in _save must be JSON that jsonToBean can read.
        String vipInfoStr = PreferencesUtil.getString("vipInfo");
        userInfo.vipinfo = StringUtils.jsonToBean(vipInfoStr, UserInfo.VipInfoBean.class);
        userInfo.iscert = PreferencesUtil.getInt(PREF_KEY_IS_CERT);
        // uid is stored as text: _save writes 1024 as "1024", and NumericUtil.parseInt turns it
        // back into 1024 here.
        String uid = PreferencesUtil.getString("uid");
        userInfo.uid = NumericUtil.parseInt(uid);
        userInfo.isVip = PreferencesUtil.getInt("isVip");
        userInfo.isMobile = PreferencesUtil.getInt("isMobile");
        userInfo.isThird = PreferencesUtil.getInt("isThird");
        userInfo.vipExpiretime = PreferencesUtil.getString("vipExpiretime");
        userInfo.vipTips = PreferencesUtil.getString("vipTips");
        userInfo.isRenew = PreferencesUtil.getInt("isRenew");
        userInfo.vipExpireDate = PreferencesUtil.getString("vipExpireDate");
        return userInfo;
    }

    public static void save(UserInfo userInfo) {
        // A null argument still writes every key, using a freshly constructed UserInfo, which
        // overwrites the stored profile with that object's default values.
        if (userInfo == null) {
            UserInfo user = new UserInfo();
            _save(user);
        } else {
            _save(userInfo);
        }
    }

    private static void _save(UserInfo userInfo) {
        PreferencesUtil.putString("ticket", userInfo.ticket);
        PreferencesUtil.putString(PREF_KEY_PASSPORT_LOGIN_ACCOUNT, userInfo.loginaccount);
        PreferencesUtil.putInt("isValidated", userInfo.isValidated);
        PreferencesUtil.putInt(PREF_KEY_PASSPORT_FIRST_TIME, userInfo.firsttime);
        PreferencesUtil.putString("uuid", userInfo.uuid);
        PreferencesUtil.putString(PREF_KEY_PASSPORT_RTYPE, userInfo.rtype);
        PreferencesUtil.putString("userinfo_mobile", userInfo.mobile);
        PreferencesUtil.putString(PREF_KEY_PASSPORT_WECHAT_TYPE, userInfo.wechat_type);
        PreferencesUtil.putInt(PREF_KEY_PASSPORT_IS_BAND, userInfo.isband);
        PreferencesUtil.putInt(PREF_KEY_PASSPORT_LOGIN_TYPE, userInfo.logintype);
        PreferencesUtil.putInt("gender", userInfo.sex);
        PreferencesUtil.putString(PREF_KEY_PASSPORT_INTRODUCTION, userInfo.introduction);
        PreferencesUtil.putString("birthday", userInfo.birthday);
        PreferencesUtil.putLong(PREF_KEY_PASSPORT_BANNED, userInfo.banned);
        PreferencesUtil.putLong(PREF_KEY_PASSPORT_BANTIME, userInfo.bantime);
        // avatar is stored as its toString() text, or null when absent, and create reads it back
        // as a plain string.
        if (userInfo.avatar != null) {
            PreferencesUtil.putString("avatar", userInfo.avatar.toString());
        } else {
            PreferencesUtil.putString("avatar", null);
        }
        PreferencesUtil.putString("nickname", userInfo.nickname);
        PreferencesUtil.putString(PREF_KEY_PASSPORT_EMAIL, userInfo.email);
        PreferencesUtil.putString("relateMobile", userInfo.relate_mobile);
        PreferencesUtil.putString("vipInfo", userInfo.vipinfo == null ? null : userInfo.vipinfo.toString());
        PreferencesUtil.putInt(PREF_KEY_IS_CERT, userInfo.iscert);
        PreferencesUtil.putString("uid", String.valueOf(userInfo.uid));
        // isVip is recomputed from isVIP() just before storing and written back into the caller's
        // object, so the stored value follows that method rather than whatever isVip held on
        // entry.
        if (null != userInfo)
            userInfo.isVip = (userInfo.isVIP() ? 1 : 0);
        PreferencesUtil.putInt("isVip", userInfo.isVip);
        PreferencesUtil.putInt("isMobile", userInfo.isMobile);
        PreferencesUtil.putInt("isThird", userInfo.isThird);
        PreferencesUtil.putString("vipExpiretime", userInfo.vipExpiretime);
        PreferencesUtil.putString("vipTips", userInfo.vipTips);
        PreferencesUtil.putInt("isRenew", userInfo.isRenew);
        PreferencesUtil.putString("vipExpireDate", userInfo.vipExpireDate);
    }
}

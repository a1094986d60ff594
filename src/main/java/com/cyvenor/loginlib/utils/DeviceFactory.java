/*
 * Provides a lazily created process-wide singleton that records screen size at construction and
 * supplies several device identifiers. Each identifier is first loaded from preferences in the
 * constructor; otherwise it is computed on first request, cached in a field, and saved
 * asynchronously. The two unique ids share a fallback chain: telephony device id, then ANDROID_ID,
 * then a random UUID when the token is empty or listed in INVALID_DID. The result is then cut to a
 * fixed length, and each non-alphanumeric character is swapped for a random digit or letter.
 */
package com.cyvenor.loginlib.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cyvenor.loginlib.app.BaseApplication;

import java.util.HashSet;
import java.util.Random;
import java.util.UUID;

public final class DeviceFactory {
    private static final String TAG = "DeviceFactory";

    /**
     * Double-checked locking on the class; volatile makes other threads see a fully constructed
     * instance.
     */
    private static volatile DeviceFactory sIns = null;
    private Context mCtx;

    public static DeviceFactory getIns() {
        if (sIns == null) {
            synchronized (DeviceFactory.class) {
                if (sIns == null) {
                    sIns = new DeviceFactory();
                }
            }
        }
        return sIns;
    }

    /**
     * Pixel sizes are captured once in the constructor from the application resources.
     */
    public int mScreenWidth;
    public int mScreenHeight;
    private String mUniqueID;
    private String mUniqueIDNoneI;
    private String imei;
    private String android_id;

    private DeviceFactory() {

        // BaseApplication.getContext() must return a context before the first getIns call, or the
        // resource lookup below fails.
        this.mCtx = BaseApplication.getContext();
        DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        // A null here means the value has not been computed yet; a stored value lets each getter
        // return it without querying the system.
        mUniqueID = PreferencesUtil.getString(PREF_DEVICE_INFO_UNIQUE_ID, null);
        mUniqueIDNoneI = PreferencesUtil.getString(PREF_DEVICE_INFO_UNIQUE_ID_NONE_I, null);
        imei = PreferencesUtil.getString(PREF_DEVICE_INFO_IMEI, null);
        android_id = PreferencesUtil.getString(PREF_DEVICE_INFO_ANDROID_ID, null);
    }

    //已知无效的imei或android_id,遇到时改用uuid
    private static final HashSet<String> INVALID_DID = new HashSet<>();

    static {
        // Tokens equal to any of these strings are treated as unusable and replaced with a random
        // UUID by the unique id getters.
        INVALID_DID.add("000000000000000");
        INVALID_DID.add("012345678912345");
        INVALID_DID.add("812345678912345");
        INVALID_DID.add("867731020001006");
        INVALID_DID.add("865407010000009");
        INVALID_DID.add("00000000");
        INVALID_DID.add("812345678912343");
        INVALID_DID.add("0");
        INVALID_DID.add("111111111111111");
        INVALID_DID.add("111111111111119");
        INVALID_DID.add("865166026030406");
        INVALID_DID.add("864892020288317");
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public final String getImei() {
        // A thrown exception, such as a missing permission, stores "0". A null device id is saved
        // and returned as is, and the next call queries again because null counts as empty.
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            imei = "0";
        }

        PreferencesUtil.putStringAsyn(PREF_DEVICE_INFO_IMEI, imei);
        return imei;
    }

    public final String getAndroidId() {
        // Follows the same pattern as getImei: a failure stores "0", while a null result is
        // retried on the next call.
        if (!TextUtils.isEmpty(android_id)) {
            return android_id;
        }

        try {
            android_id = Settings.Secure.getString(mCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            android_id = "0";
        }
        PreferencesUtil.putStringAsyn(PREF_DEVICE_INFO_ANDROID_ID, android_id);
        return android_id;
    }

    /**
     * 获取设备ID，需要用户在onRequestPermissionResult中允许了READ_PHONE_STATE后，才会生效。
     */
    @SuppressLint("MissingPermission")
    public final String getUniqueID() {
        // Fallback order: device id, then ANDROID_ID, then a random UUID when both are empty or
        // the token is in INVALID_DID.
        if (!TextUtils.isEmpty(mUniqueID)) {
            return mUniqueID;
        }

        String token = null;

        //1、imei
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
            token = telephonyManager.getDeviceId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (TextUtils.isEmpty(token)) {
            try {
                // 如果imei没取到，就用android id代替
                token = Settings.Secure.getString(mCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
                // This exact value is also discarded, so the UUID fallback takes over.
                if (TextUtils.equals("9774d56d682e549c", token)) {
                    token = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        //在imei或android_id都无效时,用uuid代替
        if (TextUtils.isEmpty(token) || INVALID_DID.contains(token)) {
            token = UUID.randomUUID().toString();
        }

        // 加前缀 i
        mUniqueID = "i" + (token == null ? "" : token);

        //验证完uuid后再处理长度问题
        if (mUniqueID.length() > UNIQUE_ID_LENGTH) {
            // Example: a UUID token gives "i" plus 36 characters, 37 in total, cut to 16: "i"
            // followed by the first 15 UUID characters.
            mUniqueID = mUniqueID.substring(0, UNIQUE_ID_LENGTH);
        }

        String debug_id = mUniqueID;
        int length = mUniqueID.length();
        // Each character outside ASCII digits and letters is replaced one-for-one, so the length
        // is kept. In the UUID example, the hyphen at index 9 (UUID index 8) becomes a random
        // alphanumeric.
        for (int i = 0; i < length; i++) {
            char c = debug_id.charAt(i);
            if (isDigitOrLetter(c)) {
                continue;
            }
            //map it to digit or letter
            c = randomDigitOrLetter();
            debug_id = debug_id.substring(0, i) + c + debug_id.substring(i + 1, debug_id.length());
        }
        mUniqueID = debug_id;
        // Saving the id lets later instances load it in the constructor, so it stays the same
        // while the preferences survive.
        PreferencesUtil.putStringAsyn(PREF_DEVICE_INFO_UNIQUE_ID, mUniqueID);
        return mUniqueID;
    }

    /**
     * 获取设备ID，用于UA和参数c,需要用户在onRequestPermissionResult中允许了READ_PHONE_STATE后，才会生效。
     */
    @SuppressLint("MissingPermission")
    public final String getUniqueIDNoneI() {
        // Uses the same chain as getUniqueID but with no prefix and a 15-character limit. Each
        // getter calls randomUUID separately, so when both fall back they hold unrelated values.
        if (!TextUtils.isEmpty(mUniqueIDNoneI)) {
            return mUniqueIDNoneI;
        }

        String token = null;
        //1、imei
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
            token = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(token)) {
            try {
                // 如果imei没取到，就用android id代替
                token = Settings.Secure.getString(mCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (TextUtils.equals("9774d56d682e549c", token)) {
                    token = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //在imei或android_id都无效时,用uuid代替
        if (TextUtils.isEmpty(token) || INVALID_DID.contains(token)) {
            token = UUID.randomUUID().toString();
        }

        // 不需要id前缀了
        mUniqueIDNoneI = (token == null ? "" : token);

        //验证完uuid后再处理长度问题
        if (mUniqueIDNoneI.length() > 15) {
            // Example: a 36-character UUID is cut to its first 15 characters, and its hyphen at
            // index 8 is remapped by the loop below.
            mUniqueIDNoneI = mUniqueIDNoneI.substring(0, 15);
        }

        String debug_id = mUniqueIDNoneI;
        int length = mUniqueIDNoneI.length();
        for (int i = 0; i < length; i++) {
            char c = debug_id.charAt(i);
            if (isDigitOrLetter(c)) {
                continue;
            }
            //map it to digit or letter
            c = randomDigitOrLetter();
            debug_id = debug_id.substring(0, i) + c + debug_id.substring(i + 1, debug_id.length());
        }
        mUniqueIDNoneI = debug_id;

        PreferencesUtil.putStringAsyn(PREF_DEVICE_INFO_UNIQUE_ID_NONE_I, mUniqueIDNoneI);
        return mUniqueIDNoneI;
    }

    /**
     * First picks digit, uppercase or lowercase with equal chance, then a character within that
     * group. Each digit therefore has a 1/30 chance and each letter a 1/78 chance.
     */
    private char randomDigitOrLetter() {
        Random r = new Random();
        char c;
        int v = r.nextInt(3);
        if (0 == v) {
            //digit
            v = r.nextInt(10);
            c = (char) (v + '0');
        } else if (1 == v) {
            //letter upper
            v = r.nextInt(26);
            c = (char) (v + 'A');
        } else {
            //letter lower
            v = r.nextInt(26);
            c = (char) (v + 'a');
        }
        return c;
    }

    /*测试用:重新生成设备ID,不保存*/
    public final void reCreateDidForTest() {
        // Both in-memory ids come from one UUID, and no character mapping runs. The 16-character
        // id keeps a hyphen at index 9 and the 15-character one at index 8.
        String uuid = UUID.randomUUID().toString();
        this.mUniqueID = "i" + uuid;
        if (mUniqueID.length() > UNIQUE_ID_LENGTH) {
            mUniqueID = mUniqueID.substring(0, UNIQUE_ID_LENGTH);
        }

        this.mUniqueIDNoneI = uuid;
        if (mUniqueIDNoneI.length() > 15) {
            mUniqueIDNoneI = mUniqueIDNoneI.substring(0, 15);
        }
    }

    private boolean isDigitOrLetter(char c) {
        // Only the ASCII ranges count; digits and letters from other scripts are rejected.
        if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            return true;
        }
        return false;
    }

    private static final String PREF_DEVICE_INFO_IMEI = "pref_device_info_imei";
    private static final String PREF_DEVICE_INFO_ANDROID_ID = "pref_device_info_android_id";
    private static final String PREF_DEVICE_INFO_UNIQUE_ID = "pref_device_info_unique_id_v1";
    private static final String PREF_DEVICE_INFO_UNIQUE_ID_NONE_I = "pref_device_info_unique_id_v1_none_i";
    /**
     * The limit includes the leading "i", leaving 15 token characters, the same as the unprefixed
     * id's limit.
     */
    private static final int UNIQUE_ID_LENGTH = 16;
}

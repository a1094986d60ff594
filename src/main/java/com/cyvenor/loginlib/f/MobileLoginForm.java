/*
 * Holds phone, SMS code, device id and nonce for a mobile login. Setters fill the form, isValid
 * checks the required pair, and clear resets everything.
 */
package com.cyvenor.loginlib.f;

import android.text.TextUtils;

public final class MobileLoginForm implements LoginForm {

    private String phone;

    private String smsCode;

    private String deviceId;

    private String nonce;

    /**
     * Requires non-empty phone and smsCode only. deviceId and nonce may stay null, so phone "1"
     * with smsCode "2" is valid without them.
     */
    @Override
    public final boolean isValid() {
        return !TextUtils.isEmpty(this.phone) && !TextUtils.isEmpty(this.smsCode);
    }

    /**
     * Nulls all four fields, so isValid returns false until phone and smsCode are set again.
     */
    @Override
    public final void clear() {
        this.phone = null;
        this.smsCode = null;
        this.deviceId = null;
        this.nonce = null;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getSmsCode() {
        return smsCode;
    }

    public final void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getNonce() {
        return nonce;
    }

    public final void setNonce(String nonce) {
        this.nonce = nonce;
    }

}

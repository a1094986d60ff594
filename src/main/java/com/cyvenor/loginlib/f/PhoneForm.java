/*
 * Holds country code, phone, password and SMS code for a phone-number form. Callers set the
 * fields, test isValid, and call clear to reset.
 */
package com.cyvenor.loginlib.f;

import android.text.TextUtils;

public final class PhoneForm implements LoginForm {

    /**
     * This value is not applied automatically; countryCode starts as null until setCountryCode is
     * called.
     */
    public static final String DEFAULT_COUNTRY_CODE = "86";

    private String countryCode;

    private String phone;

    private String password;

    private String smsCode;

    /**
     * Requires non-empty countryCode and phone. password and smsCode are not checked, so "86" with
     * "123" is valid even with both left null.
     */
    @Override
    public final boolean isValid() {
        return !TextUtils.isEmpty(this.countryCode) && !TextUtils.isEmpty(this.phone);
    }

    /**
     * countryCode goes back to null rather than to DEFAULT_COUNTRY_CODE, so isValid is false
     * afterwards.
     */
    @Override
    public final void clear() {
        this.countryCode = null;
        this.password = null;
        this.phone = null;
        this.smsCode = null;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    public final void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public final String getPassword() {
        return password;
    }

    public final void setPassword(String password) {
        this.password = password;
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

}

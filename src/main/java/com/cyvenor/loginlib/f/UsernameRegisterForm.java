/*
 * Holds username, password, phone and code for a registration form. Callers fill it through the
 * setters, check isValid, and call clear to reset.
 */
package com.cyvenor.loginlib.f;

import android.text.TextUtils;

public final class UsernameRegisterForm implements LoginForm {

    private String username;

    private String password;

    private String phone;

    private String code;

    /**
     * Requires non-empty username and phone. password and code are not checked, so username "u"
     * with phone "1" is valid while both are null.
     */
    @Override
    public final boolean isValid() {
        return !TextUtils.isEmpty(this.username) && !TextUtils.isEmpty(this.phone);
    }

    /**
     * Every field returns to null, making isValid false until username and phone are set again.
     */
    @Override
    public final void clear() {
        this.username = null;
        this.password = null;
        this.phone = null;
        this.code = null;
    }

    public final String getUsername() {
        return username;
    }

    public final void setUsername(String username) {
        this.username = username;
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

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

}

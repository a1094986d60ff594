/*
 * Holds the account, password, email and code typed into an email-based form. Callers fill it
 * through the setters, check isValid before use, and call clear to reset every field.
 */
package com.cyvenor.loginlib.f;

import android.text.TextUtils;

public final class EmailLoginForm implements LoginForm {

    private String account;

    private String password;

    private String email;

    private String code;

    /**
     * Only account and email must be non-empty; password and code may still be null or "". For
     * example, account "a" with email "" gives false.
     */
    @Override
    public final boolean isValid() {
        return !TextUtils.isEmpty(this.account) && !TextUtils.isEmpty(this.email);
    }

    /**
     * All four fields are set back to null, so isValid returns false afterwards.
     */
    @Override
    public final void clear() {
        this.account = null;
        this.password = null;
        this.email = null;
        this.code = null;
    }

    public final String getAccount() {
        return account;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    public final String getPassword() {
        return password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

}

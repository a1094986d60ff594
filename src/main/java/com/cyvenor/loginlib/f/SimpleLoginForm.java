/*
 * Holds an account and password pair. Unlike the other forms here, the class and its methods are
 * not final, so subclasses can override them.
 */
package com.cyvenor.loginlib.f;

import android.text.TextUtils;

public class SimpleLoginForm implements LoginForm {

    private String account;

    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Both account and password must be non-empty.
     */
    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(this.account) && !TextUtils.isEmpty(this.password);
    }

    /**
     * Nulls both fields, so the form is invalid until they are set again.
     */
    @Override
    public void clear() {
        this.account = null;
        this.password = null;
    }
}

/*
 * Event carrying the Account that logged in; getUser returns that same Account, not its User.
 */
package com.sollalix.zhuishushenqi.event;

import com.sollalix.zhuishushenqi.model.Account;

public class LoginEvent {

    private final Account account;

    public LoginEvent(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }

    public Account getUser() {
        return getAccount();
    }
}

/*
 * Serializable pair of the login token and its User; BookRequestManager reads this token for its
 * calls.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

public class Account implements Serializable {
    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}

/*
 * Holds six string fields of the signed-in user with getters. The fields are public, so code sets
 * them directly, and Serializable lets the object go through Java serialization.
 */
package com.cyvenor.loginlib.entity;

import java.io.Serializable;

/**
 * The signed-in user as the channel userInfo reply gives it; handed to LoginListener.onLogin.
 */
public class UserInfoLite implements Serializable {
    public String ticket;
    public String uuid;
    public String nickname;
    public String avatar;
    public String mobile;
    public String sex;

    public String getTicket() {
        return ticket;
    }

    public String getUuid() {
        return uuid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSex() {
        return sex;
    }
}

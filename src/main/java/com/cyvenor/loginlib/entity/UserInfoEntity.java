/*
 * Carries user info as a raw string, without JsonEntity's code or message.
 */
package com.cyvenor.loginlib.entity;

import com.cyvenor.loginlib.interfaces.JsonInterface;

/**
 * 用户登录成功的用户信息
 */
public final class UserInfoEntity implements JsonInterface {
    public String userinfo;
}

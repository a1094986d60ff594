/*
 * Login response whose data is a full UserInfo object.
 */
package com.cyvenor.loginlib.entity;

/**
 * 用户登录成功的用户信息
 */
public final class UserLoginEntity extends JsonEntity {
    public UserInfo data;
}

/*
 * Response whose data is a UserInfoLite rather than a full UserInfo.
 */
package com.cyvenor.loginlib.entity;

/**
 * 第三方帐号、手机帐号密码登录返回
 */

public final class UserCmopLoginEntity extends JsonEntity {
    public UserInfoLite data;
}

/*
 * Response for an account check; data reports existence and account type as plain integers, with
 * no enum mapping.
 */
package com.cyvenor.loginlib.entity;

import com.cyvenor.loginlib.interfaces.JsonInterface;

/**
 * 帐号检测逻辑
 */
public class CheckAccountEntity extends JsonEntity implements JsonInterface {
    public CheckAccount data;

    /**
     * 帐号检测
     */
    public final static class CheckAccount implements JsonInterface {
        public int exist; // int 1表示存在，0表示新的帐号
        public int accountType; // int 帐号类型
    }
}

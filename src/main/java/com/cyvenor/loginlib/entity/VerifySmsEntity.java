/*
 * Response to SMS code verification; data carries a single rtoken string.
 */
package com.cyvenor.loginlib.entity;

import com.cyvenor.loginlib.interfaces.JsonInterface;

/**
 * 验证短信验证码返回响应
 */
public final class VerifySmsEntity extends JsonEntity {
    public DataBean data;

    public static class DataBean implements JsonInterface {
        public String rtoken;
    }
}

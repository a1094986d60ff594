/*
 * Logout response; data carries only an operation string.
 */
package com.cyvenor.loginlib.entity;

import com.cyvenor.loginlib.interfaces.JsonInterface;

/**
 * 登出返回响应
 */
public final class LogoutEntity extends JsonEntity {
    public DataBean data;

    public static class DataBean implements JsonInterface {
        public String operation;
    }
}

/*
 * Response to a profile update; data carries only an operation string.
 */
package com.cyvenor.loginlib.entity;

import com.cyvenor.loginlib.interfaces.JsonInterface;

/**
 * 用户资料更新响应
 */
public class EditUserInfoEntity extends JsonEntity {
    public DataBean data;

    public static class DataBean implements JsonInterface {
        public String operation;
    }
}

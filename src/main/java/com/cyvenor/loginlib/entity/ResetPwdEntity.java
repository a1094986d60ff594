/*
 * Password reset response; data keeps only the operation string from the reply.
 */
package com.cyvenor.loginlib.entity;

import com.cyvenor.loginlib.interfaces.JsonInterface;

/**
 * 重置密码响应
 */

public class ResetPwdEntity extends JsonEntity {
    public DataBean data;

    /**
     * 其他返回字段忽略
     */
    public static class DataBean implements JsonInterface {
        public String operation;
    }
}

/*
 * Response whose data carries a single operation string from an authentication check.
 */
package com.cyvenor.loginlib.entity;

import com.cyvenor.loginlib.interfaces.JsonInterface;

public class AuthenticationEntity extends JsonEntity {
    public Auth data;

    /**
     * 登录校验处理结果响应
     */
    public final static class Auth implements JsonInterface {
        public String operation;
    }
}

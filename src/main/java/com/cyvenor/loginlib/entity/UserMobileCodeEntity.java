/*
 * Response to an SMS code request; data holds chknum and the number of sends remaining.
 */
package com.cyvenor.loginlib.entity;

import com.cyvenor.loginlib.interfaces.JsonInterface;

/**
 * 发送验证码返回响应
 */

public class UserMobileCodeEntity extends JsonEntity {
    public DataBean data;

    public static class DataBean implements JsonInterface {
        public String chknum;
        public int num; // 剩余发送次数
    }
}

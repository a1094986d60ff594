/*
 * List response of area codes; each entry holds a display name, code, short name and an integer
 * length.
 */
package com.cyvenor.loginlib.entity;

import com.cyvenor.loginlib.interfaces.JsonInterface;

import java.util.List;

/**
 * 海外手机号区号列表
 */
public final class SmsAreaCodeEntity extends JsonEntity implements JsonInterface {
    public List<DataEntity> data;

    /**
     * 区号列表项
     */
    public static final class DataEntity implements JsonInterface {
        public String name;
        public String smsCode;
        public String short_name;
        public int length;
    }
}

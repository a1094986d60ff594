/*
 * Three strings about binding a phone (jump type, mobile number and page type), read-only through
 * getters.
 */
package com.sollalix.zhuishushenqi.model;

public class BindPhoneEntry {
    private String jumpType;
    private String mobile;
    private String pageType;

    public String getJumpType() {
        return jumpType;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPageType() {
        return pageType;
    }
}

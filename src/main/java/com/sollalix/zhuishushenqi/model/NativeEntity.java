/*
 * A read-only holder of four strings: jump type, page type, id and code. It has getters only and
 * no behaviour.
 */
package com.sollalix.zhuishushenqi.model;

public class NativeEntity {
    private String jumpType;
    private String pageType;
    private String id;
    private String code;

    public String getJumpType() {
        return jumpType;
    }

    public String getPageType() {
        return pageType;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }
}

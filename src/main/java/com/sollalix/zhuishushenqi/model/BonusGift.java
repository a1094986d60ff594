/*
 * Serializable gift with a type, a content type and an int value, all read-only through getters.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

public class BonusGift implements Serializable {
    private String type;
    private String contentType;
    private int value;

    public String getType() {
        return type;
    }

    public String getContentType() {
        return contentType;
    }

    public int getValue() {
        return value;
    }
}

package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

/**
 * Base of the server's results: {@code ok} tells success, {@code code} names the failure (such as
 * "TOKEN_INVALID", which BaseAsyncTask turns into a logout and a login prompt).
 */
public class TokenCode implements Serializable {
    private boolean ok;
    private String code;

    public boolean isOk() {
        return ok;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}

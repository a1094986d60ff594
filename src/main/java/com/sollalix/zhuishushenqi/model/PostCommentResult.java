/*
 * Adds an id and a message string to what TokenCode carries, both read-only.
 */
package com.sollalix.zhuishushenqi.model;

public class PostCommentResult extends TokenCode {
    private String id;
    private String msg;

    public String getId() {
        return id;
    }

    public String getMsg() {
        return msg;
    }
}

package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

/** Whom a reply answers: the comment and its author. */
public class ReplyeeInfo implements Serializable {
    private String commentId;
    private User author;

    public String getCommentId() {
        return commentId;
    }

    public User getAuthor() {
        return author;
    }
}

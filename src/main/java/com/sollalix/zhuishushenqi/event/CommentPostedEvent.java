/*
 * Event reporting, through one flag, whether posting a comment succeeded.
 */
package com.sollalix.zhuishushenqi.event;

public class CommentPostedEvent {

    private final boolean success;

    public CommentPostedEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}

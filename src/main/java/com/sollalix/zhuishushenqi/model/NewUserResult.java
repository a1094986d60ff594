/*
 * Adds one read-only flag, hasWelfare, to what TokenCode carries.
 */
package com.sollalix.zhuishushenqi.model;

public class NewUserResult extends TokenCode {
    private boolean hasWelfare;

    public boolean isHasWelfare() {
        return hasWelfare;
    }
}

/*
 * Server result listing the boards the user moderates, like User's.
 */
package com.sollalix.zhuishushenqi.model;

public class UserAdminRoot extends TokenCode {
    private String[] blockManager;

    public String[] getBlockManager() {
        return blockManager;
    }
}

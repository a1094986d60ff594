/*
 * Server result whose one field says whether an app update reward applies.
 */
package com.sollalix.zhuishushenqi.model;

public class UserVipInfo extends TokenCode {
    private boolean appUpdateReward;

    public boolean isAppUpdateReward() {
        return appUpdateReward;
    }
}

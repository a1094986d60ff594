/*
 * On a click, copies the account name through the activity and then sends message 0 to the
 * activity's handler, which shows the copied toast.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class CopyClickListener implements View.OnClickListener {
    private UserFollowWeixinActivity activity;

    CopyClickListener(UserFollowWeixinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        UserFollowWeixinActivity.copyAccountName(activity);
        // The toast goes out through the handler rather than being shown directly here.
        activity.handler.sendEmptyMessage(0);
    }
}

/*
 * A Handler that shows the copied toast on any message it gets.
 */
package com.sollalix.zhuishushenqi.ui;

import android.os.Handler;
import android.os.Message;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.util.ToastUtil;

final class CopyHandler extends Handler {
    private UserFollowWeixinActivity activity;

    CopyHandler(UserFollowWeixinActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The message is ignored, so any what value, not only 0, gives the same toast.
        ToastUtil.showToast(activity, R.string.user_follow_weixin_copied);
    }
}

package com.sollalix.zhuishushenqi.ui.user;

import android.os.Handler;
import android.os.Message;

/** Shows a newly bound platform (what 2: arg1 the platform, obj its account name). */
final class UpdateHandler extends Handler {
    private ModifyUserInfoActivity activity;

    UpdateHandler(ModifyUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 2)
            ModifyUserInfoActivity.showPlatformBound(activity, msg.arg1, msg.obj);
    }
}

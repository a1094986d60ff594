/*
 * Handles the bind-info request: an ok BindLoginEntry's bind data go to
 * ModifyUserInfoActivity.showBindInfo, and a failure shows a toast.
 */
package com.sollalix.zhuishushenqi.ui.user;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.BindLoginEntry;
import com.sollalix.zhuishushenqi.util.ToastUtil;

/** Shows the bind info the server answered. */
final class BindInfoCallback implements ResponseCallback {
    private ModifyUserInfoActivity activity;

    BindInfoCallback(ModifyUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        BindLoginEntry entry = (BindLoginEntry) result;
        // A null or not-ok reply is ignored with no message, unlike onFailure.
        if (entry != null && entry.isOk())
            ModifyUserInfoActivity.showBindInfo(activity, entry.getBind());
    }

    @Override
    public final void onFailure(Object error) {
        ToastUtil.show(activity, "获取绑定信息失败");
    }
}

/*
 * Handles the server's reply to a platform bind started through PhoneVerifyHelper. An ok
 * ResultStatus calls the helper's listener with the platform and source, while any other reply or
 * a failed request shows a toast on the helper's activity.
 */
package com.sollalix.zhuishushenqi.util;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.ResultStatus;

/** The server's answer to binding a platform: on success the listener shows the account name. */
final class BindResultCallback implements ResponseCallback {
    private PhoneVerifyHelper helper;
    private String platform;
    private String source;

    BindResultCallback(PhoneVerifyHelper helper, String platform, String source) {
        this.helper = helper;
        this.platform = platform;
        this.source = source;
    }

    @Override
    public final void onSuccess(Object result) {
        if (result != null && ((ResultStatus) result).isOk()) {
            // A missing listener still counts as success, so no toast is shown.
            if (helper.listener != null)
                helper.listener.onVerifyResult(platform, source);
            return;
        }
        ToastUtil.show(helper.activity, "绑定失败");
    }

    @Override
    public final void onFailure(Object error) {
        ToastUtil.show(helper.activity, "绑定失败，请检查网络后重试");
    }
}

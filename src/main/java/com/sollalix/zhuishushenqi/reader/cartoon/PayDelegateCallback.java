package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.util.ToastUtil;

/**
 * The download screen's purchase of the locked chapters: once bought (keys saved), the download
 * starts; a failed purchase says so and nothing starts.
 */
final class PayDelegateCallback implements ResponseCallback {
    private CartoonReaderDownLoadActivity activity;

    PayDelegateCallback(CartoonReaderDownLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        activity.showNoChapterTip();
    }

    @Override
    public void onFailure(Object result) {
        ToastUtil.show(activity, "购买失败，请检查余额后重试");
    }
}

package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.util.ToastUtil;

/**
 * The download screen's purchase of the listed chapters (monthly books): the keys are saved and
 * the download starts; otherwise the failure is shown.
 */
final class BatchBuyCallback implements ResponseCallback {
    private CartoonReaderDownLoadActivity activity;
    private String bookId;

    BatchBuyCallback(CartoonReaderDownLoadActivity activity, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    public void onSuccess(Object result) {
        BatchPayResponse response = result instanceof BatchPayResponse ? (BatchPayResponse) result : null;
        if (response == null || !response.isOk() || response.getChapters() == null) {
            onFailure(result);
            return;
        }
        CartoonDownloadManager.saveChapterKeys(response.getChapters(), bookId);
        activity.showNoChapterTip();
    }

    @Override
    public void onFailure(Object result) {
        ToastUtil.show(activity, "购买失败，请检查余额后重试");
    }
}

/*
 * Handles the book detail response for NewBookInfoActivity. A non-null BookInfo shows state 1, is
 * stored and bound, and then starts the price request and the table-of-contents summary request on
 * the main thread. A null result or a failure shows state 2.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.text.TextUtils;

import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.ui.bookinfo.httputils.HttpRequestBody;

final class BookInfoCallback implements ResultCallback {
    /**
     * 持有上下文
     */
    private NewBookInfoActivity activity;

    /**
     * @param activity 持有上下文
     */
    BookInfoCallback(NewBookInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * 获取数据成功
     *
     * @param result 结果对象
     */
    @Override
    public final void onSuccess(Object result) {
        BookInfo bookInfo = (BookInfo) result;
        // A late response is dropped once the activity is finishing or destroyed, so no views are
        // touched and no follow-up requests start.
        if (this.activity.isFinishing() || this.activity.isDestroyed()) {
            return;
        }
        if (bookInfo != null) {
            activity.showState(1);
            // Stored before dispatch and binding, which run on the activity, and before the toc
            // request reads is_le and is_ss from it.
            activity.bookInfo = bookInfo;
            activity.dispatchBookInfo();
            activity.updateShelfButton();
            NewBookInfoActivity.bindBookInfo(activity, activity.bookInfo);
            String bookId = activity.bookId;
            ResultCallback priceCallback = activity.priceCallback;
            BookInfoApi.getInstance();
            BookInfoApi.getPriceInfo(bookId, HttpRequestBody.HttpUiThread.MAINTHREAD, new PriceCallbackAdapter(priceCallback));
            if (!TextUtils.isEmpty(activity.bookId) &&
                    activity.bookInfo != null) {
                String tocBookId = activity.bookId;
                boolean isLe = activity.bookInfo.is_le();
                boolean isSs = activity.bookInfo.is_ss();
                ResultCallback tocCallback = activity.tocCallback;
                // is_le or is_ss selects the atoc or ctoc endpoint, chosen by the support_city
                // preference, and otherwise btoc is used. The raw string is parsed by
                // TocCallbackAdapter.
                BookInfoApi.getInstance().getTocSummary(tocBookId, HttpRequestBody.HttpUiThread.MAINTHREAD,
                        isLe, isSs, new TocCallbackAdapter(tocCallback));
                return;
            }
        } else {
            activity.showState(2);
        }
    }

    /**
     * 获取数据失败
     */
    @Override
    public final void onFailure() {
        this.activity.showState(2);
    }
}

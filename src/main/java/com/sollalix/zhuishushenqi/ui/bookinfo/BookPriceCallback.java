/*
 * Receives price info for NewBookInfoActivity. When the response is ok and carries a doc, it
 * stores the doc in priceDoc and refreshes the price display, and failures are ignored.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import com.sollalix.zhuishushenqi.model.BookPriceInfo;

/**
 * description:　获取价格回调接口
 */
final class BookPriceCallback implements ResultCallback {
    /**
     * 上下文持有
     */
    private NewBookInfoActivity activity;

    /**
     * 构造器
     *
     * @param activity 上下文持有
     */
    BookPriceCallback(NewBookInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * @param result 价格信息
     */
    @Override
    public void onSuccess(Object result) {
        BookPriceInfo bookPriceInfo = (BookPriceInfo) result;
        if ((this.activity.isFinishing()) || (this.activity.isDestroyed())) {
            return;
        }
        if ((bookPriceInfo != null) && (bookPriceInfo.isOk()) && (bookPriceInfo.getDoc() != null)) {
            // updatePriceInfo receives only the activity, so the doc is handed over through
            // priceDoc and must be set first.
            this.activity.priceDoc = bookPriceInfo.getDoc();
            NewBookInfoActivity.updatePriceInfo(this.activity);
        }
    }

    @Override
    public final void onFailure() {
    }
}

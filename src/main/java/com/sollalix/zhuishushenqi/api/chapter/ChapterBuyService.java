package com.sollalix.zhuishushenqi.api.chapter;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;

/**
 * Buys count chapters from the chapter of order start on (the download screen's VIP purchase).
 * The callback hears a BatchPayResponse on the main thread.
 */
public final class ChapterBuyService {
    private static final ChapterBuyService INSTANCE = new ChapterBuyService();

    public static ChapterBuyService getInstance() {
        return INSTANCE;
    }

    public void buyChapters(String bookId, String tocId, String token, String start, String count, ResponseCallback callback) {
        ApiClient.getInstance().payBatchCurrency(token, bookId, tocId, start, count, callback);
    }
}

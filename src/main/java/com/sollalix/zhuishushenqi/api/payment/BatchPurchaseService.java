package com.sollalix.zhuishushenqi.api.payment;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;

/**
 * Buys count chapters of a comic from the chapter of order start on, with the user's token. The
 * callback hears a BatchPayResponse on the main thread.
 */
public final class BatchPurchaseService {
    private static final BatchPurchaseService INSTANCE = new BatchPurchaseService();

    public static BatchPurchaseService getInstance() {
        return INSTANCE;
    }

    public void buyChapters(String bookId, String tocId, String token, String start, String count, ResponseCallback callback) {
        ApiClient.getInstance().payBatchCurrency(token, bookId, tocId, start, count, callback);
    }
}

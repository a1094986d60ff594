package com.sollalix.zhuishushenqi.network.pay;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;

/**
 * The EPUB buy page's server calls: the user's balance, the price of the book's chapters on sale
 * and buying them. Each runs in the background; the callback hears on the main thread.
 */
public final class BatchPayApi {
    private static BatchPayApi instance;

    private BatchPayApi() {
    }

    public static BatchPayApi getInstance() {
        if (instance == null)
            instance = new BatchPayApi();
        return instance;
    }

    /** The balance and vouchers (PayBalance). */
    public void batchPrice(String token, ResponseCallback callback) {
        ApiClient.getInstance().getPayBalanceAsync(token, callback);
    }

    /** The price of every chapter of the book the user has not bought (BatchPayPriceResponse). */
    public void bookBatchPrice(String token, String bookId, ResponseCallback callback) {
        ApiClient.getInstance().getEpubBatchPrice(token, bookId, null, null, callback);
    }

    /** Buys count chapters of the toc from order start on (BatchPayResponse). */
    public void batchBuy(String token, String bookId, String tocId, String start, String count, ResponseCallback callback) {
        ApiClient.getInstance().buyEpubChapters(token, bookId, tocId, start, count, false, callback);
    }
}

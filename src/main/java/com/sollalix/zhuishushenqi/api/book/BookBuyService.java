package com.sollalix.zhuishushenqi.api.book;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;

/**
 * A comic's paid chapters: the keys of those the user may read, prices and purchases. The
 * callbacks hear on the main thread, with the server's answer or the exception.
 */
public final class BookBuyService {
    private static final BookBuyService INSTANCE = new BookBuyService();

    public static BookBuyService getInstance() {
        return INSTANCE;
    }

    /** A ComicChapterKeysRoot. */
    public void fetchChapterKeys(String bookId, String token, boolean monthly, ResponseCallback callback) {
        ApiClient.getInstance().getCartoonKeys(bookId, token, monthly, callback);
    }

    /** Buys one chapter (its id); type "1" lets vouchers pay first. A PurchaseChapterResult. */
    public void buyChapter(String bookId, String token, String chapterId, String type, ResponseCallback callback) {
        ApiClient.getInstance().buyCartoonChapter(token, bookId, chapterId, type, callback);
    }

    /** Buys the chapters of the listed orders ("[3,5]"). A BatchPayResponse. */
    public void batchBuy(String tocId, String bookId, String orders, String token, ResponseCallback callback) {
        ApiClient.getInstance().buyCartoonOrders(token, bookId, tocId, orders, callback);
    }

    /** The price of count chapters from the chapter of order start on. A BatchPayPriceResponse. */
    public void queryPrice(String bookId, String start, String count, String token, String tocId, ResponseCallback callback) {
        ApiClient.getInstance().getBatchPrice(token, bookId, tocId, start, count, callback);
    }

    /** The price of the chapters of the listed orders ("[3,5]"). A BatchPayPriceResponse. */
    public void queryBatchPrice(String bookId, String orders, String token, ResponseCallback callback) {
        ApiClient.getInstance().getCartoonOrdersPrice(token, bookId, orders, callback);
    }

    /** Buys count chapters from the chapter of order start on. A BatchPayResponse. */
    public void buyBatch(String tocId, String bookId, String start, String count, String token, ResponseCallback callback) {
        ApiClient.getInstance().payBatchCurrency(token, bookId, tocId, start, count, callback);
    }
}

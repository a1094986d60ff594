package com.sollalix.zhuishushenqi.api.book;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.util.UserManager;

/**
 * A comic's table of contents and its chapters' page lists; the callbacks hear on the main thread.
 */
public final class BookService {
    private static final BookService INSTANCE = new BookService();

    public static BookService getInstance() {
        return INSTANCE;
    }

    /** The Toc of the source. */
    public void fetchToc(String sourceId, ResponseCallback callback) {
        ApiClient.getInstance().getToc(sourceId, callback);
    }

    /** The CartoonImages of the chapter link, asked with the logged-in user's token. */
    public void fetchImages(String link, ResponseCallback callback) {
        ApiClient.getInstance().getCartoonImages(link, UserManager.getUserToken(), callback);
    }
}

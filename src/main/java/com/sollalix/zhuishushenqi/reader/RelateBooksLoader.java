package com.sollalix.zhuishushenqi.reader;

import android.app.Activity;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.RelateBookRoot;

/**
 * Loads the books related to a book from the book server. The server's own list is used as is, so
 * no outside ranking filters it: loadRelateBooks answers false and the callback gets no ids.
 */
public final class RelateBooksLoader {
    private Activity activity;
    private RelateBooksCallback callback;

    public RelateBooksLoader(Activity activity, RelateBooksCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Starts the request; the callback runs on the main thread, with a null root when it failed.
     * Returns whether the result is filtered by ids.
     */
    public boolean loadRelateBooks(String bookId) {
        ApiClient.getInstance().getRelateBooks(bookId, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                deliver((RelateBookRoot) result);
            }

            @Override
            public void onFailure(Object error) {
                deliver(null);
            }
        });
        return false;
    }

    /**
     * The open type the list hands to the info pages it opens: 1 for the server's own list.
     */
    public int getRelateBooksType() {
        return 1;
    }

    private void deliver(RelateBookRoot root) {
        if (activity != null && !activity.isFinishing()) {
            callback.onRelateBooksLoaded(root, new String[0]);
        }
    }

    public interface RelateBooksCallback {
        void onRelateBooksLoaded(RelateBookRoot root, String[] ids);
    }
}

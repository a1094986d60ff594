/*
 * Receives the server's chapter keys, merges them into the locally cached keys, puts the merged
 * map on the manager and writes it to the store picked by monthly status, then voucher mode, then
 * the default. It then optionally continues the manager's chapter loading and notifies the load
 * listener.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.ComicChapterKeysRoot;
import com.sollalix.zhuishushenqi.util.UserManager;
import base.common.util.prefs.ChapterCache;

import java.util.HashMap;

final class ChapterKeysCallback implements ResponseCallback {

    private CartoonChapterManager manager;
    /**
     * When true, loadCurrentChapter runs after both a successful reply and a failure, so reading
     * goes on with the cached keys if the sync fails.
     */
    private boolean loadChapterAfter;

    ChapterKeysCallback(CartoonChapterManager manager, boolean loadChapterAfter) {
        this.manager = manager;
        this.loadChapterAfter = loadChapterAfter;
    }

    @Override
    public final void onFailure(Object result) {
        // The listener hears of the failure before chapter loading continues.
        if (manager.loadListener != null) {
            manager.loadListener.onLoadFailed();
        }

        if (this.loadChapterAfter) {
            manager.loadCurrentChapter();
        }

    }

    @Override
    public final void onSuccess(Object result) {
        if (result != null) {
            ComicChapterKeysRoot root = (ComicChapterKeysRoot)result;
            HashMap<Integer, String> keys = manager.readChapterKeys();
            if (keys == null) {
                keys = new HashMap<Integer, String>();
            }

            // A reply that is not ok, like a null reply, only reports onLoadFailed: the manager's
            // keys and the store stay as they were, and loadCurrentChapter is not called.
            if (root != null && root.isOk()) {
                for (ComicChapterKeysRoot.ChapterKey chapterKey : root.getKeys()) {
                    String keyValue = chapterKey.getKey();
                    if (!ChapterCache.isBlank(keyValue) && !keys.containsKey(keyValue)) {
                        // Entries are keyed by the one-based chapter order, and blank keys are
                        // skipped.
                        keys.put(chapterKey.getOrder(), keyValue);
                    }
                }

                manager.chapterKeys = keys;
                if (manager.isMonthly()) {
                    ChapterCache.saveMonthlyChapterKeys(manager.bookId, keys);
                } else if (UserManager.isVoucherMode(ZSReaderSDK.getApp())) {
                    ChapterCache.saveVoucherChapterKeys(manager.bookId, keys);
                } else {
                    ChapterCache.saveChapterKeys(manager.bookId, keys);
                }

                // The chapter is judged before onLoaded fires, with the merged keys already on the
                // manager.
                if (this.loadChapterAfter) {
                    manager.loadCurrentChapter();
                }

                if (manager.loadListener != null) {
                    manager.loadListener.onLoaded();
                }
            } else if (manager.loadListener != null) {
                manager.loadListener.onLoadFailed();
            }
        } else if (manager.loadListener != null) {
            manager.loadListener.onLoadFailed();
        }

    }
}

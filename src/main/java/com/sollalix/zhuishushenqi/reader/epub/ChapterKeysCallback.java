package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;

/**
 * The keys of the chapters the user may read: stored, then the chapter to open is chosen. A user
 * not signed in has none; the free chapters open all the same, as they do when the keys can't be
 * fetched.
 */
final class ChapterKeysCallback implements ResponseCallback {
    private final EpubBookManager manager;
    private final boolean loggedIn;

    ChapterKeysCallback(EpubBookManager manager, boolean loggedIn) {
        this.manager = manager;
        this.loggedIn = loggedIn;
    }

    @Override
    public void onSuccess(Object result) {
        BatchPayResponse response = (BatchPayResponse) result;
        if (loggedIn && response != null && response.isOk())
            EpubBookManager.saveBatchKeys(manager, response);
        manager.getChapterKeysOrNew();
        manager.applyToc();
    }

    @Override
    public void onFailure(Object error) {
        manager.getChapterKeysOrNew();
        manager.applyToc();
    }
}

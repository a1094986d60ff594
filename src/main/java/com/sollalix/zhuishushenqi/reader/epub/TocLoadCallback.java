/*
 * Handles a fetched table of contents. A table with chapters is kept on the manager, written to
 * ChapterCache for the book and source under "newtoc", and then the chapter keys are requested. An
 * unusable table ends in the error path.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.Toc;

import base.common.util.prefs.ChapterCache;

/**
 * The table of contents fetched: cached where loadToc looks first, then the chapter keys.
 */
final class TocLoadCallback implements ResponseCallback {
    private final EpubBookManager manager;

    TocLoadCallback(EpubBookManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object result) {
        Toc toc = (Toc) result;
        // A null result, a null chapter array and zero chapters all go to onFailure, so
        // loadChapterKeys runs only when there is at least one chapter.
        if (toc == null || toc.getChapters() == null || toc.getChapters().length == 0) {
            onFailure(null);
            return;
        }
        manager.toc = toc;
        ChapterCache.writeCache(manager.bookId, manager.sourceId, "newtoc", toc);
        manager.loadChapterKeys();
    }

    @Override
    public void onFailure(Object error) {
        // No error is reported when no page listener is set.
        if (manager.cartoonPageListener != null)
            manager.cartoonPageListener.onChapterError();
    }
}

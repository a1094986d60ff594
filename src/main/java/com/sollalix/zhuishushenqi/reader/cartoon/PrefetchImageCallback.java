/*
 * Wraps a caller's callback for an image fetch started by fetchChapterImages. On success it caches
 * any returned images under the key derived from the requested chapter's link and then forwards
 * the result; on failure it forwards the error unchanged.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.cartoon.CartoonImages;
import com.sollalix.zhuishushenqi.util.UserManager;
import base.common.util.prefs.ChapterCache;

final class PrefetchImageCallback implements ResponseCallback {

    private CartoonChapterManager manager;
    private ResponseCallback innerCallback;
    /**
     * The index is fixed at request time, so caching targets the requested chapter even if the
     * current chapter changes in the meantime.
     */
    private int chapterIndex;

    PrefetchImageCallback(CartoonChapterManager manager, ResponseCallback innerCallback, int chapterIndex) {
        this.manager  = manager;
        this.innerCallback = innerCallback;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public final void onFailure(Object result) {
        innerCallback.onFailure(result);
    }

    @Override
    public final void onSuccess(Object result) {
        if (result != null) {
            CartoonImages images = (CartoonImages)result;
            ChapterCache.writeCache(manager.bookId, manager.sourceId,
                    UserManager.getKeyFromLink(manager.chapters[chapterIndex].getLink()),
                    images);
        }

        innerCallback.onSuccess(result);
    }
}

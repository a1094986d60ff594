/*
 * Finishes the image fetch for a current chapter that has a stored key. Returned images are cached
 * under the key derived from that chapter's link, and the reader is told the chapter is ready,
 * while failures report a chapter error.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.cartoon.CartoonImages;
import com.sollalix.zhuishushenqi.util.UserManager;
import base.common.util.prefs.ChapterCache;

final class CurrentImageCallback implements ResponseCallback {

    private CartoonChapterManager manager;

    CurrentImageCallback(CartoonChapterManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onFailure(Object result) {
        manager.actionListener.onChapterError();
    }

    @Override
    public final void onSuccess(Object result) {

        if (result != null) {

            CartoonImages cartoonImages = (CartoonImages)result;
            ChapterCache.writeCache(manager.bookId, manager.sourceId,
                    UserManager.getKeyFromLink(manager.chapters[manager.currentChapter].getLink()),
                    cartoonImages);

        }

        // Ready is reported whether or not a result arrived.
        manager.actionListener.onChapterReady();

    }
}

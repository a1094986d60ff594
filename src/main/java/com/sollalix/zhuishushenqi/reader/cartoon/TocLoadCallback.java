/*
 * Receives the table of contents fetched from the network, stores it on the manager, continues
 * with loadChapterData and then caches it under "newtoc" for the next loadBook. A failure or a
 * null reply reports a chapter error and shows a toast.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.Activity;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import base.common.util.prefs.ChapterCache;

final class TocLoadCallback implements ResponseCallback {

    private CartoonChapterManager manager;

    TocLoadCallback(CartoonChapterManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onFailure(Object result) {
        manager.actionListener.onChapterError();
        // The manager's context must be an Activity for this cast to succeed.
        ToastUtil.show((Activity) manager.context, "");
    }

    @Override
    public final void onSuccess(Object result) {
        if(result != null) {
            manager.toc = (Toc)result;
            manager.loadChapterData();
            ChapterCache.writeCache(manager.bookId, manager.sourceId, "newtoc", manager.toc);
        } else {
            manager.actionListener.onChapterError();
            ToastUtil.show((Activity) manager.context, "");
        }

    }
}

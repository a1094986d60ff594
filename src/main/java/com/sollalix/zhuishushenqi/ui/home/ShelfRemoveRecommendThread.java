package com.sollalix.zhuishushenqi.ui.home;

import base.common.util.prefs.ChapterCache;

/**
 * Deletes a removed book's cache off the main thread.
 */
final class ShelfRemoveRecommendThread extends Thread
{
    private String path;

    ShelfRemoveRecommendThread(final HomeShelfFragment fragment, final String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        ChapterCache.deleteFile(this.path);
    }
}

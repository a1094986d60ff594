/*
 * Thread that, once started, deletes the file at the given path through ChapterCache. The fragment
 * argument is not kept.
 */
package com.sollalix.zhuishushenqi.ui.home;

import base.common.util.prefs.ChapterCache;

final class HomeShelfCleanupThread extends Thread
{
    private String path;
    
    HomeShelfCleanupThread(final HomeShelfGridUIFragment homeShelfGridUIFragment, final String path) {
        this.path = path;
    }
    
    @Override
    public final void run() {
        ChapterCache.deleteFile(this.path);
    }
}

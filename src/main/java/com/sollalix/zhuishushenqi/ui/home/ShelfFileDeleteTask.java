package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.reader.txt.TxtReaderUtil;

import java.io.FileNotFoundException;

import base.common.util.prefs.ChapterCache;

/**
 * Clears the TOC cache directory of a local text taken off the list shelf.
 */
final class ShelfFileDeleteTask implements Runnable
{
    private String path;

    ShelfFileDeleteTask(final HomeShelfFragment fragment, final String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        try {
            ChapterCache.clearDirectory(AppConstants.txtTocDir + TxtReaderUtil.getFileKey(this.path));
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        }
    }
}

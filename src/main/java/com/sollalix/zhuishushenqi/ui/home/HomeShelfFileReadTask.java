/*
 * Task that clears a cache directory for a local txt book. The directory is AppConstants.txtTocDir
 * joined with the file key that TxtReaderUtil derives from the book's path.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.reader.txt.TxtReaderUtil;
import base.common.util.prefs.ChapterCache;

import java.io.FileNotFoundException;

final class HomeShelfFileReadTask implements Runnable
{
    private String path;
    
    HomeShelfFileReadTask(final HomeShelfGridUIFragment homeShelfGridUIFragment, final String path) {
        this.path = path;
    }
    
    @Override
    public final void run() {
        try {
            ChapterCache.clearDirectory(AppConstants.txtTocDir + TxtReaderUtil.getFileKey(this.path));
        }
        catch (FileNotFoundException ex) {
            // A missing directory is only printed, so the task ends without rethrowing.
            ex.printStackTrace();
        }
    }
}

/*
 * Deletes one book's download folder under ROOT_DIR when run on the thread that
 * CartoonDownloadManager.clearCacheAsync starts.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.cartoondownload.config.CartoonDownloadConfig;
import base.common.util.prefs.ChapterCache;

final class DeleteBookTask implements Runnable {
   private String bookId;

   DeleteBookTask(String bookId) {
      this.bookId = bookId;
   }

   @Override
   public final void run() {
      ChapterCache.deleteDirectory(CartoonDownloadConfig.ROOT_DIR + this.bookId);
   }
}

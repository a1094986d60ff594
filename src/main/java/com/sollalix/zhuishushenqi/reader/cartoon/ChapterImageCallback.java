/*
 * Receives the result of one chapter image-list fetch started by
 * CartoonDownloadManager.startBookDownload. A non-null result is cached under the hashed chapter
 * URL, the key that later lookups use. Success and failure both add one to the manager's
 * finishedCount. The callback that brings it to totalCount starts advanceDownload and posts
 * ChapterDoneEvent.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.event.ChapterDoneEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.cartoon.CartoonImages;
import com.sollalix.zhuishushenqi.util.UserManager;
import base.common.util.prefs.ChapterCache;

final class ChapterImageCallback implements ResponseCallback {
   private CartoonDownloadManager downloader;
   private String bookId;
   private String chapterId;
   /**
    * The chapter URL, hashed with UserManager.hashUrl to form the cache key.
    */
   private String chapterKey;

   ChapterImageCallback(CartoonDownloadManager downloader, String bookId, String chapterId, String chapterKey) {
      this.downloader = downloader;
      this.bookId = bookId;
      this.chapterId = chapterId;
      this.chapterKey = chapterKey;
   }

   @Override
   public final void onSuccess(Object result) {
      if(result != null) {
         CartoonImages cartoonImages = (CartoonImages)result;
         ChapterCache.saveChapterImages(this.bookId, this.chapterId, UserManager.hashUrl(this.chapterKey), cartoonImages);
      }

      if(this.downloader.finishedCount.incrementAndGet() >= this.downloader.totalCount) {
         this.downloader.advanceDownload(this.bookId, this.chapterId);
         EventBus.getDefault().post(new ChapterDoneEvent());
      }

   }

   @Override
   public final void onFailure(Object result) {
      // A failed fetch still counts, so the round can finish. When advanceDownload reaches that
      // chapter without a cached list, it restarts the book round.
      if(this.downloader.finishedCount.incrementAndGet() >= this.downloader.totalCount) {
         this.downloader.advanceDownload(this.bookId, this.chapterId);
         EventBus.getDefault().post(new ChapterDoneEvent());
      }

   }
}

/*
 * Continues the one-by-one image chain of CartoonDownloadManager.downloadNextImage after each
 * image download ends. On success, or on failure while the network is up, it asks for the next
 * image, so a failed image is not tried again. On failure without network it pauses the current
 * book, resets imageIndex and downloadingImage, and posts DownloadFailedEvent.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.DownloadFailedEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import base.common.util.prefs.ChapterCache;

final class PageImageCallback implements ResponseCallback {
   private CartoonDownloadManager downloader;
   private String bookId;
   private String chapterId;
   private int chapterIndex;
   private String[] imageUrls;

   PageImageCallback(CartoonDownloadManager downloader, String[] imageUrls, String bookId, String chapterId, int chapterIndex) {
      this.downloader = downloader;
      this.imageUrls = imageUrls;
      this.bookId = bookId;
      this.chapterId = chapterId;
      this.chapterIndex = chapterIndex;
   }

   @Override
   public final void onSuccess(Object result) {
      this.downloader.downloadNextImage(this.imageUrls, this.bookId, this.chapterId, this.chapterIndex);
   }

   @Override
   public final void onFailure(Object result) {
      // Without network the download is paused instead of skipping to the next image
      if(!ChapterCache.isNetworkAvailable(ZSReaderSDK.getApp())) {
         // Clearing downloadingImage lets startDownload and dispatchByState switch books again.
         // advanceDownload already moved downloadIndex past this chapter, so a resume continues
         // from the task after it.
         this.downloader.status = 2;
         this.downloader.bookStates.put(this.downloader.currentBookId, Integer.valueOf(this.downloader.status));
         this.downloader.imageIndex = 0;
         this.downloader.downloadingImage = false;
         EventBus.getDefault().post(new DownloadFailedEvent(this.downloader.currentBookId));
      } else {
         this.downloader.downloadNextImage(this.imageUrls, this.bookId, this.chapterId, this.chapterIndex);
      }
   }
}

/*
 * Handles the reply to a batch purchase. An OK BatchPayResponse that carries a chapter list has
 * its chapter keys stored through CartoonDownloadManager.saveChapterKeys, and then the wrapped
 * callback gets onSuccess(null). A null result, a response that is not OK, or a missing chapter
 * list all end in onFailure(null). A failure reported by the request itself is passed on with its
 * original argument.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;

import java.util.List;

final class BatchPayCallback2 implements ResponseCallback {
   private String bookId;
   private ResponseCallback batchPayCallback;
   private CartoonDownloadManager downloader;

   BatchPayCallback2(CartoonDownloadManager downloader, ResponseCallback batchPayCallback, String bookId) {
      this.downloader = downloader;
      this.batchPayCallback = batchPayCallback;
      this.bookId = bookId;
   }

   @Override
   public final void onSuccess(Object result) {
      if(result != null) {
         BatchPayResponse response = (BatchPayResponse)result;
         if(response.isOk()) {
            List<BatchPayResponse.ChaptersBean> chapters = response.getChapters();
            if(chapters != null) {
               CartoonDownloadManager.saveChapterKeys(chapters, this.bookId);
               // Keys are saved before the wrapped callback runs, so its onSuccess can already
               // read them from the store.
               this.batchPayCallback.onSuccess((Object)null);
               return;
            }
         }
      }

      this.batchPayCallback.onFailure((Object)null);
   }

   @Override
   public final void onFailure(Object o) {
      this.batchPayCallback.onFailure(o);
   }
}

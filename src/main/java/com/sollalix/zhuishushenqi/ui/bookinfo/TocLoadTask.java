/*
 * Loads a toc for the selector's book and chosen source, then posts the result to the selector's
 * main-thread handler. The cache entry keyed by book id, toc id and "newtoc" is used unless it is
 * missing or the book's read record is marked unread; in those cases the fetcher is asked. Without
 * a fetcher the cached value, possibly null, is posted. bookInfo and selectedToc must be set
 * first.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.reader.BookSourceFetcher;

import base.common.util.prefs.ChapterCache;

final class TocLoadTask
  implements Runnable
{
  private TocSelector tocSelector;
  private BookSourceFetcher sourceFetcher;
  /**
   * Read by TocResultTask on the main thread.
   */
  final TocSelector.TocListener listener;
  
  TocLoadTask(TocSelector tocSelector, BookSourceFetcher sourceFetcher, TocSelector.TocListener listener)
  {
    this.tocSelector = tocSelector;
    this.sourceFetcher = sourceFetcher;
    this.listener = listener;
  }
  
  @Override
  public final void run()
  {
    Toc toc = (Toc)ChapterCache.loadCachedObject(this.tocSelector.bookInfo.getId(), this.tocSelector.selectedToc.get_id(), "newtoc");
    if (toc == null)
    {
      if (this.sourceFetcher != null) {
        toc = this.sourceFetcher.fetchToc();
      }
    }
    else
    {
      BookReadRecord record = BookReadRecord.get(this.tocSelector.bookInfo.getId());
      if ((record != null) && (record.isUnread()) && (this.sourceFetcher != null)) {
        toc = this.sourceFetcher.fetchToc();
      }
    }
    this.tocSelector.handler.post(new TocResultTask(this, toc));
  }
}

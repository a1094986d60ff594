package com.sollalix.zhuishushenqi.ui.bookinfo;

import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.reader.ReaderSettings2;

import base.common.util.prefs.ChapterCache;

/**
 * Loads the selected toc off the main thread, cached copy first, and posts the result to the
 * selector's main-thread handler.
 */
final class TocLoadTask
  implements Runnable
{
  private TocSelector tocSelector;
  private ReaderSettings2 readerSettings;
  final TocSelector.TocListener listener;
  
  TocLoadTask(TocSelector paramTocSelector, ReaderSettings2 paramReaderSettings2, TocSelector.TocListener paramTocListener)
  {
    this.tocSelector = paramTocSelector;
    this.readerSettings = paramReaderSettings2;
    this.listener = paramTocListener;
  }
  
  @Override
  public final void run()
  {
    // Needs bookInfo and selectedToc set on the selector before running.
    Toc localToc = (Toc)ChapterCache.loadCachedObject(this.tocSelector.bookInfo.getId(), this.tocSelector.selectedToc.get_id(), "newtoc");
    if (localToc == null)
    {
      if (this.readerSettings != null) {
        localToc = this.readerSettings.fetchToc();
      }
    }
    else
    {
      BookReadRecord localBookReadRecord = BookReadRecord.get(this.tocSelector.bookInfo.getId());
      // A cached toc is replaced by a fresh load when the book's record reports isUnread.
      if ((localBookReadRecord != null) && (localBookReadRecord.isUnread()) && (this.readerSettings != null)) {
        localToc = this.readerSettings.fetchToc();
      }
    }
    // A null result is posted too; the receiver turns it into a failure.
    this.tocSelector.handler.post(new TocResultTask(this, localToc));
  }
}

/*
 * Chooses which table of contents a book is read from, sets the matching read mode, and builds the
 * fetcher that loads it. setBookInfo must come first, because selectToc and createSourceFetcher
 * read the book id. selectToc must run before createSourceFetcher so that the chosen toc and the
 * mode are in place. TocLoadTask reads the package-visible fields and posts its result through the
 * main-looper handler.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.SourceRecord;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.model.TocSummary;
import com.sollalix.zhuishushenqi.reader.BookSourceFetcher;

import java.util.List;

import base.common.util.prefs.ChapterCache;

public final class TocSelector
{
  TocSummary selectedToc;
  BookInfo bookInfo;
  /**
   * -1 means no mode yet; after selectToc it is never -1.
   */
  private int readMode = -1;
  private BookShelfManager shelfManager;
  Handler handler;
  
  public TocSelector(BookShelfManager shelfManager)
  {
    this.shelfManager = shelfManager;
    this.handler = new Handler(Looper.getMainLooper());
  }
  
  public final TocSummary getSelectedToc()
  {
    return this.selectedToc;
  }
  
  public final BookInfo getBookInfo()
  {
    return this.bookInfo;
  }
  
  public final void setBookInfo(BookInfo bookInfo)
  {
    this.bookInfo = bookInfo;
  }
  
  // Prefers the toc recorded for a shelf book, then the vip source, then the first one.
  public final void selectToc(List<TocSummary> tocs)
  {
    TocSummary found = null;
    if (this.shelfManager.isOnShelf())
    {
      // An empty id matches nothing, so a shelf book without a record falls through to the vip
      // search.
      String tocId = "";
      BookReadRecord record = BookReadRecord.get(this.bookInfo.getId());
      if (record != null)
      {
        this.readMode = record.getReadMode();
        tocId = record.getTocId();
      }
      for (TocSummary toc : tocs) {
        if ((!TextUtils.isEmpty(tocId)) && (tocId.equals(toc.get_id())))
        {
          found = toc;
          break;
        }
      }
    }
    if (found == null) {
      for (TocSummary toc : tocs) {
        if ("zhuishuvip".equals(toc.getSource()))
        {
          found = toc;
          break;
        }
      }
    }
    // tocs must be non-empty, since the fallback takes element 0.
    this.selectedToc = found != null ? found : tocs.get(0);
    int mode;
    // Modes: a vip source gives 9; another source on the shelf keeps the record's mode or 10; off
    // the shelf it is 5. A shelved book with record mode 3 on a non-vip toc keeps 3.
    if ("zhuishuvip".equals(this.selectedToc.getSource()))
    {
      mode = 9;
    }
    else
    {
      if (this.shelfManager.isOnShelf())
      {
        // When the book has no record, readMode here may still hold a mode from an earlier call.
        this.readMode = (this.readMode != -1 ? this.readMode : 10);
        return;
      }
      mode = 5;
    }
    this.readMode = mode;
  }
  
  public final BookSourceFetcher createSourceFetcher()
  {
    // bookInfo must be set, since its id is read before the null check below.
    BookReadRecord record = BookReadRecord.get(this.bookInfo.getId());
    BookSourceFetcher sourceFetcher = null;
    // A stored record takes priority and builds the fetcher; readMode is used only in the
    // book-info branch.
    if (record != null) {
      sourceFetcher = new BookSourceFetcher(record);
    } else if (this.bookInfo != null) {
      sourceFetcher = new BookSourceFetcher(this.bookInfo, this.readMode);
    }
    if ((sourceFetcher != null) && (this.selectedToc != null))
    {
      String sourceName = "";
      String sourceId = "";
      // With no source stored for the mode, the name and id stay empty strings, and a name without
      // a SourceRecord leaves the id empty.
      if (ChapterCache.hasSourceForMode(this.readMode))
      {
        sourceName = ChapterCache.getSourceForMode(this.readMode);
        SourceRecord sourceRecord = SourceRecord.get(this.bookInfo.getId(), sourceName);
        if (sourceRecord != null) {
          sourceId = sourceRecord.getSourceId();
        }
      }
      sourceFetcher.setSource(this.selectedToc.get_id(), sourceName, sourceId);
    }
    return sourceFetcher;
  }
  
  /**
   * Callbacks for a toc load; through TocResultTask, onTocLoaded only receives a non-null toc.
   */
  interface TocListener
  {
    void onTocLoading();
    
    void onTocLoaded(Toc toc);
    
    void onTocFailed();
  }
}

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

/**
 * Picks the toc to read a book from and builds reader settings from it.
 */
public final class TocSelector
{
  TocSummary selectedToc;
  BookInfo bookInfo;
  private int readMode = -1;
  private BookShelfManager shelfManager;
  Handler handler;
  
  public TocSelector(BookShelfManager paramBookShelfManager)
  {
    this.shelfManager = paramBookShelfManager;
    // Bound to the main looper so load results reach listeners on the UI thread.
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
  
  public final void setBookInfo(BookInfo paramBookInfo)
  {
    this.bookInfo = paramBookInfo;
  }
  
  // Prefers the toc recorded for a shelf book, then the vip source, then the first one.
  public final void selectToc(List<TocSummary> paramList)
  {
    // The list must be non-empty, since get(0) is the last fallback.
    TocSummary found = null;
    if (this.shelfManager.isOnShelf())
    {
      String str = "";
      BookReadRecord localBookReadRecord = BookReadRecord.get(this.bookInfo.getId());
      if (localBookReadRecord != null)
      {
        this.readMode = localBookReadRecord.getReadMode();
        str = localBookReadRecord.getTocId();
      }
      for (TocSummary localTocSummary : paramList) {
        // A shelf book's recorded toc id wins, but only when it is non-empty.
        if ((!TextUtils.isEmpty(str)) && (str.equals(localTocSummary.get_id())))
        {
          found = localTocSummary;
          break;
        }
      }
    }
    if (found == null) {
      for (TocSummary localTocSummary : paramList) {
        if ("zhuishuvip".equals(localTocSummary.getSource()))
        {
          found = localTocSummary;
          break;
        }
      }
    }
    this.selectedToc = found != null ? found : paramList.get(0);
    int i;
    if ("zhuishuvip".equals(this.selectedToc.getSource()))
    {
      i = 9;
    }
    else
    {
      if (this.shelfManager.isOnShelf())
      {
        this.readMode = (this.readMode != -1 ? this.readMode : 10);
        return;
      }
      i = 5;
    }
    this.readMode = i;
  }
  
  /**
   * A stored read record takes precedence over bookInfo and readMode.
   */
  public final BookSourceFetcher createSourceFetcher()
  {
    BookReadRecord localBookReadRecord = BookReadRecord.get(this.bookInfo.getId());
    BookSourceFetcher sourceFetcher = null;
    if (localBookReadRecord != null) {
      sourceFetcher = new BookSourceFetcher(localBookReadRecord);
    } else if (this.bookInfo != null) {
      sourceFetcher = new BookSourceFetcher(this.bookInfo, this.readMode);
    }
    if ((sourceFetcher != null) && (this.selectedToc != null))
    {
      String str1 = "";
      String str2 = "";
      if (ChapterCache.hasSourceForMode(this.readMode))
      {
        str1 = ChapterCache.getSourceForMode(this.readMode);
        SourceRecord localSourceRecord = SourceRecord.get(this.bookInfo.getId(), str1);
        if (localSourceRecord != null) {
          str2 = localSourceRecord.getSourceId();
        }
      }
      // The toc id always comes from selectedToc; the source name and stored source id stay empty
      // when no source is mapped for readMode or no record exists.
      sourceFetcher.setSource(this.selectedToc.get_id(), str1, str2);
    }
    return sourceFetcher;
  }
  
  interface TocListener
  {
    void onTocLoading();
    
    void onTocLoaded(Toc paramToc);
    
    void onTocFailed();
  }
}

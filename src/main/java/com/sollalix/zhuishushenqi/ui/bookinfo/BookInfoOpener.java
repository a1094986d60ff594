/*
 * Opens the reader for the book shown on a detail screen. openReader stops when the activity is
 * gone or the options or host are missing. For an epub entry it closes the screen, and otherwise
 * it needs setBookInfo to have been called. A shelved book with a stored read record is opened
 * from that record after its content type is brought up to date. Any other book may first get a
 * read-history entry and is then opened from its book info with an entry-source code, and
 * analytics events follow the launch.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.app.Activity;
import android.os.SystemClock;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.util.DateFormatter;
import com.sollalix.zhuishushenqi.util.ReaderLauncher;
import com.sollalix.zhuishushenqi.util.UmengEvents;

import java.util.Date;

import base.common.util.prefs.ChapterCache;

public final class BookInfoOpener
{
  private BookInfo bookInfo;
  private BookShelfManager readerHost;
  private BookInfoIntentParams openOptions;
  private Activity activity;
  
  public BookInfoOpener(BookShelfManager readerHost, BookInfoIntentParams openOptions)
  {
    this.readerHost = readerHost;
    this.openOptions = openOptions;
    // The constructor reads readerHost at once, so a null host fails here rather than at the null
    // check in openReader.
    this.activity = readerHost.activity;
  }
  
  public final void setBookInfo(BookInfo bookInfo)
  {
    this.bookInfo = bookInfo;
  }
  
  public final void openReader(boolean skipReadHistory)
  {
    if ((this.activity == null) || (this.activity.isDestroyed()) || (this.activity.isFinishing()) || (this.openOptions == null) || (this.readerHost == null)) {
      return;
    }
    // Checked before the book-info check, so an epub entry closes the screen even when no book
    // info was set.
    if (this.openOptions.isFromEpub)
    {
      this.activity.finish();
      return;
    }
    if (this.bookInfo == null) {
      return;
    }
    try
    {
      BookReadRecord record = BookReadRecord.get(this.readerHost.getBookId());
      // Both conditions are needed; a record for a book that is not on the shelf falls to the
      // book-info path.
      if ((record != null) && (this.readerHost.isOnShelf()))
      {
        String contentType;
        try
        {
          contentType = record.getContentType();
          // Only a missing, "epub" or "picture" type is rewritten from the fetched book info, and
          // any other stored type is kept. The epub branch also copies the major category, the
          // picture branch the size type.
          if (contentType == null)
          {
            record.setContentType(this.bookInfo.getContentType());
            record.setMajorCate(this.bookInfo.getMajorCate());
            record.save();
          }
          else
          {
            if ("epub".equals(contentType))
            {
              record.setContentType(this.bookInfo.getContentType());
              record.setMajorCate(this.bookInfo.getMajorCate());
              record.save();
            }
            // This still tests the original value, so after the epub branch it is false and at
            // most one branch saves.
            if ("picture".equals(contentType))
            {
              record.setContentType(this.bookInfo.getContentType());
              record.setSizetype(this.bookInfo.getSizetype());
              record.save();
            }
          }
        }
        // Updating the stored record is best effort; opening goes on regardless.
        catch (Exception ignored) {}
        ReaderLauncher launcher = new ReaderLauncher(this.activity, this.openOptions.fromEndPage, this.openOptions.isQuestionUser, this.openOptions.isNoQuestionOrAnswerUser);
        launcher.openFromRecord(record);
        if (this.openOptions.fromSearchToBookDetail) {
          UmengEvents.trackNewSearchClick(this.activity, "通过搜索进入书籍页并阅读");
        }
      }
      else
      {
        // With skipReadHistory true no history entry is written.
        if (!skipReadHistory)
        {
          BookInfo sdkBookInfo = ZSReaderSDK.get().getBookInfo();
          // The history check uses the host's book id, while the entry itself is built from the
          // SDK's current book info.
          if (!ChapterCache.hasReadHistory(this.readerHost.getBookId())) {
            // The last argument is 3600000 ms added to the calling thread's CPU time, cast to int.
            ChapterCache.addReadHistory(sdkBookInfo.getId(), sdkBookInfo.getTitle(), sdkBookInfo.getFullCoverLarge(), "", sdkBookInfo.getAuthor(), "", 0, 0, DateFormatter.formatTime(new Date(System.currentTimeMillis())), (int)(3600000L + SystemClock.currentThreadTimeMillis()));
          }
        }
        // The first true flag wins, in this order: book list 4, review 1, normal post 2, book-list
        // H5 3, otherwise 0. With both isFromReview and isFromNormalPost set, the code is 1.
        int entrySource = this.openOptions.isFromBookList ? 4 : this.openOptions.isFromReview ? 1 : this.openOptions.isFromNormalPost ? 2 : this.openOptions.isFromBookListH5 ? 3 : 0;
        ReaderLauncher launcher = new ReaderLauncher(this.activity, this.openOptions.fromEndPage, this.openOptions.isQuestionUser, this.openOptions.isNoQuestionOrAnswerUser, entrySource);
        launcher.openFromBookInfo(this.bookInfo);
        if (this.openOptions.fromSearchToBookDetail) {
          UmengEvents.trackNewSearchClick(this.activity, "通过搜索进入书籍页并阅读");
        }
      }
      UmengEvents.trackBookInfoSearch(this.activity);
    }
    catch (Exception e)
    {
      // Any failure in the record lookup, the record update or the launch is only printed, and the
      // screen stays open.
      e.printStackTrace();
    }
  }
}

/*
 * Reacts to scrolling of the book detail screen and holds two static helpers. On each scroll it
 * makes the top bar transparent while the main content is visible and white otherwise. The first
 * time the recommendation frame shows, it attaches the related-book fragments. loadBookInfo asks
 * the book-info API for a book and sends the local record's last update time when there is one,
 * and formatScore turns a 0 to 1 rating into a 0 to 10 label.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.ui.bookinfo.httputils.HttpRequestBody;
import com.sollalix.zhuishushenqi.widget.ListenedScrollView;

import java.text.DecimalFormat;
import java.util.HashMap;

public class BookInfoScrollListener
  implements ListenedScrollView.ScrollCallback
{
  private NewBookInfoActivity activity;
  
  BookInfoScrollListener(NewBookInfoActivity paramNewBookInfoActivity)
  {
    this.activity = paramNewBookInfoActivity;
  }
  
  public static void loadBookInfo(String paramString, ResultCallback<BookInfo> paramResultCallback)
  {
    // Query parameters; the map stays empty when there is no record or its update time is not
    // positive.
    HashMap<String, String> localHashMap = new HashMap<>();
    try
    {
      BookReadRecord localBookReadRecord = BookReadRecord.get(paramString);
      long l = 0L;
      if (localBookReadRecord != null) {
        l = localBookReadRecord.getUpdated().getTime();
      }
      if (l > 0L) {
        localHashMap.put("t", String.valueOf(l));
      }
    }
    catch (Exception localException)
    {
      // A failure while reading the record is printed, and the request still goes out without "t".
      localException.printStackTrace();
    }
    BookInfoApi.getInstance();
    // The response reaches the callback through BookInfoResponseHandler on the main thread.
    BookInfoApi.getBookInfo(paramString, localHashMap, HttpRequestBody.HttpUiThread.MAINTHREAD, new BookInfoResponseHandler(paramResultCallback));
  }
  
  @Override
  public final void onScrollChanged()
  {
    boolean bool = this.activity.mainContentContainer.getGlobalVisibleRect(this.activity.visibleRect);
    // The color changes only when visibility flips, not on every scroll event.
    if (bool != this.activity.headerVisible)
    {
      this.activity.headerVisible = bool;
      if (this.activity.headerVisible) {
        this.activity.topContainer.setBackgroundColor(this.activity.getResources().getColor(R.color.transparent));
      } else {
        this.activity.topContainer.setBackgroundColor(this.activity.getResources().getColor(R.color.bg_white));
      }
    }
    // The author's and related books are attached the first time their frame becomes visible.
    if ((this.activity.recommendFrame.getGlobalVisibleRect(this.activity.offsetRect)) && (!this.activity.isLoaded))
    {
      // The flag is set even when bookInfo is still null, so this path attaches the fragments at
      // most once.
      this.activity.isLoaded = true;
      if (this.activity.bookInfo != null) {
        NewBookInfoActivity.showRelatedFragments(this.activity);
      }
    }
  }
  
  public static String formatScore(float paramFloat)
  {
    // Scales by 10 and keeps one decimal: 0.87 gives "8.7", 1.0 gives "10.0" and 0 gives "0.0".
    return new DecimalFormat("##0.0").format(paramFloat * 10.0F);
  }
}

/*
 * Keeps the dialog's scrolling flag and vertical seek bar in step with the chapter list as it
 * scrolls.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.widget.AbsListView;

final class TocScrollListener
  implements AbsListView.OnScrollListener
{
  private EpubReaderTocDialog dialog;

  TocScrollListener(EpubReaderTocDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // State 0 is SCROLL_STATE_IDLE; any other state counts as scrolling.
    if (scrollState == 0)
      this.dialog.scrolling = false;
    else
      this.dialog.scrolling = true;
  }

  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // Both orders skip the update at the very top or when the last page is fully shown. Otherwise,
    // with 100 items and item 30 first visible, the progress becomes 70.
    if (this.dialog.sortDescending.booleanValue())
    {
      if ((firstVisibleItem == 0) || (firstVisibleItem == totalItemCount - visibleItemCount))
        return;
    }
    else if ((firstVisibleItem == 0) || (firstVisibleItem == totalItemCount - visibleItemCount))
      return;
    // the vertical seek bar counts from the bottom of the list
    this.dialog.progressSeek.setProgress(totalItemCount - firstVisibleItem);
  }
}

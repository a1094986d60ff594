/*
 * Feeds toc load results into the toc dialog. Loading, loaded and failed map to load states 0, 1
 * and 2, and a null or empty chapter list counts as failed. On success it copies the chapters,
 * sizes the seek bar, hands the chapters to the adapter and scrolls near the last-read chapter.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.Toc;

final class TocLoadCallback
  implements TocSelector.TocListener
{
  private NewBookInfoTocDialog dialog;
  
  TocLoadCallback(NewBookInfoTocDialog paramNewBookInfoTocDialog)
  {
    this.dialog = paramNewBookInfoTocDialog;
  }
  
  @Override
  public final void onTocFailed()
  {
    NewBookInfoTocDialog.showLoadState(this.dialog, 2);
  }
  
  @Override
  public final void onTocLoaded(Toc paramToc)
  {
    if ((paramToc == null) || (paramToc.getChapters() == null) || (paramToc.getChapters().length <= 0))
    {
      NewBookInfoTocDialog.showLoadState(this.dialog, 2);
      return;
    }
    NewBookInfoTocDialog.showLoadState(this.dialog, 1);
    // A shallow copy, so the dialog's array is separate from the toc's while the chapter objects
    // are shared.
    this.dialog.chapters = paramToc.getChapters().clone();
    // The seek bar appears only above 50 chapters, but its range is the chapter count either way.
    if (this.dialog.chapters.length > 50) {
      this.dialog.progressSeek.setVisibility(0);
    } else {
      this.dialog.progressSeek.setVisibility(8);
    }
    this.dialog.progressSeek.setMax(this.dialog.chapters.length);
    if (this.dialog.tocAdapter != null)
    {
      this.dialog.tocAdapter.setChapters(this.dialog.chapters);
      int i = this.dialog.tocAdapter.getReadChapterIndex();
      // -1 scrolls to the top and leaves the seek bar's progress where it was.
      if (i == -1)
      {
        this.dialog.tocList.setSelection(0);
        return;
      }
      // Leaves four rows above the read chapter: index 10 selects row 6, and index 2 selects row
      // 0.
      this.dialog.tocList.setSelection(Math.max(i - 4, 0));
      this.dialog.progressSeek.setProgress(Math.max(NewBookInfoTocDialog.getReversedPosition(this.dialog, i), 0));
    }
  }
  
  @Override
  public final void onTocLoading()
  {
    NewBookInfoTocDialog.showLoadState(this.dialog, 0);
  }
}

/*
 * Toggles one chapter in a DownloadChapterAdapter between selected and unselected when its grid
 * cell is clicked. getView creates one of these per cell and captures the adapter, the cell view
 * and the position. onClick reads and writes the adapter's package-private downloads,
 * selectionMode, totals, needsRecount and listener directly. It also updates the cell's ViewHolder
 * and the chapter's isSelected flag, reports the new total to the adapter's SelectListener, then
 * asks the adapter to redraw.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.view.View;

import com.sollalix.zhuishushenqi.db.DownloadChapterInfo;

final class ChapterSelectListener
  implements View.OnClickListener
{
  private DownloadChapterAdapter adapter;
  private View view;
  private int position;

  ChapterSelectListener(DownloadChapterAdapter paramDownloadChapterAdapter, View paramView, int paramInt)
  {
    this.adapter = paramDownloadChapterAdapter;
    this.view = paramView;
    this.position = paramInt;
  }

  @Override
  public final void onClick(View paramView)
  {
    // The holder comes from the cell view captured at construction, which getView both tags and
    // sets this listener on, so it belongs to the clicked view.
    DownloadChapterAdapter.ViewHolder localViewHolder = (DownloadChapterAdapter.ViewHolder)this.view.getTag();
    // Clicks change nothing while selectionMode is true or when the chapter status is "7"; status
    // "5" also exits just below.
    if ((!this.adapter.selectionMode.booleanValue()) && (!((DownloadChapterInfo)this.adapter.downloads.get(this.position)).chapterDnldStatus.equals("7")))
    {
      if (((DownloadChapterInfo)this.adapter.downloads.get(this.position)).chapterDnldStatus.equals("5"))
        return;
      // Only an unselected cell whose status is "0" becomes selected; every other case falls to
      // the deselect branch, where status "2" is ignored.
      if ((!localViewHolder.selected.booleanValue()) && (((DownloadChapterInfo)this.adapter.downloads.get(this.position)).chapterDnldStatus.equals("0")))
      {
        localViewHolder.selected = Boolean.valueOf(true);
        ((DownloadChapterInfo)this.adapter.downloads.get(this.position)).isSelected = true;
        // When invalidateTotals has set needsRecount, the running size restarts from zero before
        // this chapter is counted: with totalSize 300 and a part size of 120, the result is 120,
        // not 420. totalPages is not reset.
        if (this.adapter.needsRecount)
        {
          this.adapter.totalSize = 0L;
          DownloadChapterAdapter.clearNeedsRecount(this.adapter, false);
        }
        this.adapter.totalSize = this.adapter.totalSize + ((DownloadChapterInfo)this.adapter.downloads.get(this.position)).getPartsize();
        this.adapter.totalPages = this.adapter.totalPages + ((DownloadChapterInfo)this.adapter.downloads.get(this.position)).getTotalpage();
        this.adapter.listener.onSelect(this.adapter.totalSize, this.position, (DownloadChapterInfo)this.adapter.downloads.get(this.position));
      }
      else
      {
        if (((DownloadChapterInfo)this.adapter.downloads.get(this.position)).chapterDnldStatus.equals("2"))
          return;
        localViewHolder.selected = Boolean.valueOf(false);
        ((DownloadChapterInfo)this.adapter.downloads.get(this.position)).isSelected = false;
        if (this.adapter.needsRecount)
        {
          this.adapter.totalSize = 0L;
          DownloadChapterAdapter.clearNeedsRecount(this.adapter, false);
        }
        this.adapter.totalSize = this.adapter.totalSize - ((DownloadChapterInfo)this.adapter.downloads.get(this.position)).getPartsize();
        this.adapter.totalPages = this.adapter.totalPages - ((DownloadChapterInfo)this.adapter.downloads.get(this.position)).getTotalpage();
        this.adapter.listener.onDeselect(this.adapter.totalSize, this.position, (DownloadChapterInfo)this.adapter.downloads.get(this.position));
      }
      this.adapter.notifyDataSetChanged();
    }
  }
}

/*
 * Toggles the chapter order of an EpubReaderTocDialog. It swaps the adapter contents and button
 * icon, logs an analytics event, flips sortDescending, scrolls back to the current chapter with
 * the seek bar mirrored, and saves the choice under "IsTocSortDown".
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.app.Activity;
import android.view.View;

import base.common.util.prefs.ChapterCache;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.view.VerticalSeekBar;

final class SortClickListener
  implements View.OnClickListener
{
  private EpubReaderTocDialog dialog;

  SortClickListener(EpubReaderTocDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void onClick(View view)
  {
    Activity activity;
    String event;
    // This tests the old order; the flag is flipped only after the list is swapped, so the
    // positioning below uses the new order.
    if (this.dialog.sortDescending.booleanValue())
    {
      this.dialog.adapter.setItems(this.dialog.getLinks());
      this.dialog.adapter.notifyDataSetChanged();
      this.dialog.sortButton.setImageResource(R.drawable.toc_sort_up);
      activity = this.dialog.getActivity();
      event = "目录正序";
    }
    else
    {
      this.dialog.adapter.setItems(this.dialog.getReversedLinks());
      this.dialog.adapter.notifyDataSetChanged();
      this.dialog.sortButton.setImageResource(R.drawable.toc_sort_down);
      activity = this.dialog.getActivity();
      event = "目录倒序";
    }
    // The event name is the "ascending" or "descending" label of the order just chosen.
    UmengEvents.trackReaderRecord(activity, event);
    this.dialog.sortDescending = Boolean.valueOf(!this.dialog.sortDescending.booleanValue());
    if (this.dialog.bookManager != null)
    {
      int index = this.dialog.bookManager.getCurrentIndex();
      if (index == -1)
      {
        this.dialog.tocList.setSelection(0);
      }
      else
      {
        VerticalSeekBar seekBar;
        // With 100 chapters and current chapter 10: in the new descending order, the list selects
        // row 85 and the seek bar gets 10; in ascending order, the list selects row 6 and the seek
        // bar gets 89.
        if (this.dialog.sortDescending.booleanValue())
        {
          this.dialog.tocList.setSelection(Math.max(this.dialog.reversePosition(index) - 4, 0));
          seekBar = this.dialog.progressSeek;
        }
        else
        {
          this.dialog.tocList.setSelection(Math.max(index - 4, 0));
          seekBar = this.dialog.progressSeek;
          index = this.dialog.reversePosition(index);
        }
        seekBar.setProgress(Math.max(index, 0));
      }
    }
    ChapterCache.putBoolean(ZSReaderSDK.getApp(), "IsTocSortDown", this.dialog.sortDescending.booleanValue());
  }
}

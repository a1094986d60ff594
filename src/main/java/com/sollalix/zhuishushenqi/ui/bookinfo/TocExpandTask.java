/*
 * Runs after the intro text is laid out. An intro of 8 or more lines is clamped to 5 lines, the
 * arrow is shown and a tap toggle is attached; 7 or fewer lines stay in full.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

final class TocExpandTask
  implements Runnable
{
  final NewBookInfoActivity activity;
  
  TocExpandTask(NewBookInfoActivity paramNewBookInfoActivity)
  {
    this.activity = paramNewBookInfoActivity;
  }
  
  @Override
  public final void run()
  {
    if (this.activity.shortIntro.getLineCount() >= 8)
    {
      this.activity.shortIntro.setMaxLines(5);
      this.activity.descArrow.setVisibility(0);
      this.activity.shortIntro.setOnClickListener(new ExpandToggleListener(this));
    }
  }
}

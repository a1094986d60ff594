/*
 * Passes the index of a tapped table-of-contents row to the bottom bar's menuListener, then
 * dismisses the bar's tocDialog; both must be set.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.content.DialogInterface;

final class TocItemClickListener
  implements DialogInterface.OnClickListener
{
  private ReaderBottomBar bottomBar;

  TocItemClickListener(ReaderBottomBar bottomBar)
  {
    this.bottomBar = bottomBar;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.bottomBar.menuListener.onTocItemClick(which);
    this.bottomBar.tocDialog.dismiss();
  }
}

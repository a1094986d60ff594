/*
 * Handles a tap on a read-history row's share button. It logs the tap, then opens a ChannelDialog
 * whose ShareDialogCallback reads this object's four captured fields to share the book.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.view.View;

import com.sollalix.zhuishushenqi.ui.ChannelDialog;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class ShareClickListener
  implements View.OnClickListener
{
  /**
   * Package-private so that ShareDialogCallback can read them when a channel is chosen.
   */
  final ReadHistoryAdapter adapter;
  final String bookName;
  final String coverUrl;
  final String bookId;

  ShareClickListener(ReadHistoryAdapter paramReadHistoryAdapter, String paramString1, String paramString2, String paramString3)
  {
    this.adapter = paramReadHistoryAdapter;
    this.bookName = paramString1;
    this.coverUrl = paramString2;
    this.bookId = paramString3;
  }

  @Override
  public final void onClick(View paramView)
  {
    UmengEvents.trackRevWelfareShareBookClick(this.adapter.activity, "福利中心选书分享按钮点击");
    new ChannelDialog(this.adapter.activity, new ShareDialogCallback(this)).build().show();
  }
}

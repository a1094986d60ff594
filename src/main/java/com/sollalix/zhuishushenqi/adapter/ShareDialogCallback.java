/*
 * Connects the channel picked in ChannelDialog to ReadHistoryAdapter.shareBook, passing along the
 * book name, cover URL and id captured by the ShareClickListener that opened the dialog.
 */
package com.sollalix.zhuishushenqi.adapter;

import com.sollalix.zhuishushenqi.ui.ChannelDialog;

final class ShareDialogCallback
  implements ChannelDialog.OnChannelSelectedListener
{
  private ShareClickListener shareClick;

  ShareDialogCallback(ShareClickListener paramShareClickListener)
  {
    this.shareClick = paramShareClickListener;
  }

  @Override
  public final void onChannelSelected(int paramInt)
  {
    ReadHistoryAdapter.shareBook(this.shareClick.adapter, paramInt, this.shareClick.bookName, this.shareClick.coverUrl, this.shareClick.bookId);
  }
}

package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.os.Handler;
import android.os.Message;

/**
 * On any message, opens the reader without adding read history, then reloads the book info.
 */
final class ReloadHandler
  extends Handler
{
  private NewBookInfoActivity activity;
  
  ReloadHandler(NewBookInfoActivity paramNewBookInfoActivity)
  {
    this.activity = paramNewBookInfoActivity;
  }
  
  @Override
  public final void handleMessage(Message paramMessage)
  {
    if (this.activity.bookInfoOpener != null)
    {
      this.activity.bookInfoOpener.openReader(true);
      this.activity.reloadBookInfo();
    }
  }
}

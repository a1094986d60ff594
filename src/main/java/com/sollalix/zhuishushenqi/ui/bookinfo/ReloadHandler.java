package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.os.Handler;
import android.os.Message;

/**
 * On any message, marks the book shelved, then reloads the book info.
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
    if (this.activity.shelfManager != null)
    {
      this.activity.shelfManager.setOnShelf(true);
      this.activity.loadBookInfo();
    }
  }
}

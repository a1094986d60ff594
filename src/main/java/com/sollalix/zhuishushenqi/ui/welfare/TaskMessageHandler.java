/*
 * A Handler that ignores the given WelfareTaskItem and passes every message straight to the base
 * Handler.
 */
package com.sollalix.zhuishushenqi.ui.welfare;

import android.os.Handler;
import android.os.Message;

final class TaskMessageHandler extends Handler
{
  TaskMessageHandler(WelfareTaskItem paramWelfareTaskItem)
  {
  }

  public final void handleMessage(Message paramMessage)
  {
    super.handleMessage(paramMessage);
  }
}

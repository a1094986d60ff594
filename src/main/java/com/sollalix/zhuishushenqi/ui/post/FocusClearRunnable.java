/*
 * Removes focus from the send box and, if a reply was in progress, leaves reply mode with the text
 * cleared, reaching the activity through the held scroll listener.
 */
package com.sollalix.zhuishushenqi.ui.post;

final class FocusClearRunnable
  implements Runnable
{
  private PostScrollListener listener;

  FocusClearRunnable(PostScrollListener paramPostScrollListener)
  {
    this.listener = paramPostScrollListener;
  }

  @Override
  public final void run()
  {
    this.listener.activity.getSendEditText().clearFocus();
    if (this.listener.activity.replying)
    {
      this.listener.activity.setupSendView(true);
      this.listener.activity.replying = false;
    }
  }
}

/*
 * Reloads the web view of the fragment that owns the pull-refresh listener that posted it.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

final class ReloadRunnable
  implements Runnable
{
  private PullRefreshListener refreshListener;

  ReloadRunnable(PullRefreshListener refreshListener)
  {
    this.refreshListener = refreshListener;
  }

  public final void run()
  {
    this.refreshListener.fragment.webView.reload();
  }
}

/*
 * Handles a pull-to-refresh on the book-city web view by posting a ReloadRunnable that reloads the
 * page two seconds later.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.os.Handler;
import android.webkit.WebView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;

final class PullRefreshListener
  implements PullToRefreshBase.OnRefreshListener<WebView>
{
  final BookCityWebViewFragment fragment;

  PullRefreshListener(BookCityWebViewFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onRefresh(PullToRefreshBase<WebView> refreshView)
  {
    new Handler().postDelayed(new ReloadRunnable(this), 2000L);
  }
}

/*
 * Lets the back key walk back through the book-city web view's history.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.view.KeyEvent;
import android.view.View;

final class WebViewBackKeyListener
  implements View.OnKeyListener
{
  private BookCityWebViewFragment fragment;

  WebViewBackKeyListener(BookCityWebViewFragment fragment)
  {
    this.fragment = fragment;
  }

  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // Key code 4 is the back key. While history exists, both the down and up events are consumed,
    // but only the down event goes back. Cache mode 1 prefers cached pages.
    if ((keyCode == 4) && (this.fragment.webView.canGoBack()))
    {
      if (event.getAction() == KeyEvent.ACTION_DOWN)
      {
        this.fragment.webView.getSettings().setCacheMode(1);
        this.fragment.webView.goBack();
      }
      return true;
    }
    return false;
  }
}

/*
 * Reloads the fragment's stored url, with any parameters tryLoadData appended, when the error view
 * is tapped.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.view.View;

final class WebViewReloadClickListener
  implements View.OnClickListener
{
  private BookCityWebViewFragment fragment;

  WebViewReloadClickListener(BookCityWebViewFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void onClick(View view)
  {
    this.fragment.webView.loadUrl(this.fragment.url);
  }
}

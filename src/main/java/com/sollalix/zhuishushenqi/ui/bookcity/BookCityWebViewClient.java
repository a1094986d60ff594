/*
 * Connects the book-city WebView's page events to BookCityWebViewFragment. It shows the loading
 * indicator on the first page start and shows the page or an error view when a page finishes. It
 * also hands every URL the page navigates to to handleUrl.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import base.common.util.prefs.ChapterCache;

final class BookCityWebViewClient extends WebViewClient
{
  private BookCityWebViewFragment fragment;

  BookCityWebViewClient(BookCityWebViewFragment fragment)
  {
    this.fragment = fragment;
  }

  public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
  {
  }

  public final void onPageFinished(WebView view, String url)
  {
    // A finished page is shown only if the fragment is still attached and the network is up.
    // Otherwise the error view replaces it and hasLoadData is reset.
    if ((this.fragment.getActivity() != null) && (ChapterCache.isNetworkAvailable(this.fragment.getActivity())))
    {
      this.fragment.hasLoadData = true;
      this.fragment.showWebView();
    }
    else
    {
      this.fragment.hasLoadData = false;
      this.fragment.showErrorView();
    }
    if (this.fragment.pullRefreshWebView != null)
      this.fragment.pullRefreshWebView.onRefreshComplete();
  }

  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    if (this.fragment.firstLoad)
    {
      this.fragment.showLoading();
      this.fragment.firstLoad = false;
    }
  }

  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    this.fragment.handleUrl(url);
    // The default WebViewClient returns false, so the WebView still loads the URL after handleUrl
    // has acted on it.
    return super.shouldOverrideUrlLoading(view, url);
  }
}

package com.sollalix.zhuishushenqi.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {
    private AdWebViewActivity activity;

    AdWebViewClient(AdWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }

        try {
            // For these two schemes the current activity is finished and a new AdWebViewActivity
            // is started with the same title and share text before the scheme URL is launched.
            // Returning true keeps the WebView from loading the URL itself.
            if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                activity.finish();
                activity.startActivity(AdWebViewActivity.createIntent(activity,
                        activity.adTitle, "", activity.shareInfo.getShareText()));
                Intent i = new Intent("android.intent.action.VIEW",
                        Uri.parse(url));
                activity.startActivity(i);
                return true;
            }
        } catch (Exception e) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        AdWebViewActivity.showLoading(activity);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        AdWebViewActivity.updateTitle(activity, url);
        AdWebViewActivity.hideLoading(activity);
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }
}

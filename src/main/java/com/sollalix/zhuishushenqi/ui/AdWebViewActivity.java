/*
 * Web page screen. onCreate reads the title, share text, URL and finish URL from the intent, turns
 * on JavaScript and DOM storage, exposes a JsBridge to page scripts, sets an AdWebViewClient and
 * loads the URL. The static helpers take the activity as an argument so other classes can switch
 * the loading view and run updateTitle. Back steps through the web history before leaving the
 * screen.
 */
package com.sollalix.zhuishushenqi.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.sollalix.zhuishushenqi.R;

/**
 * Web page screen for ads, channels and partner pages. With no title given it shows the page's
 * own; when the page reaches the extra "finishBindCardUrl" the screen closes.
 */
public class AdWebViewActivity extends BaseActivity {
    String adTitle;
    ShareInfo shareInfo;
    private WebView webView;
    private View loadingView;
    private String finishUrl;

    public static Intent createIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, AdWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    /**
     * The share text is kept in shareInfo and is null when this extra is absent.
     */
    public static Intent createIntent(Context context, String title, String url, String shareText) {
        return createIntent(context, title, url).putExtra("share_text", shareText);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_web_view);
        this.adTitle = getIntent().getStringExtra("title");
        this.shareInfo = new ShareInfo(getIntent().getStringExtra("share_text"));
        // A missing extra leaves this null, which turns off the closing check in updateTitle.
        this.finishUrl = getIntent().getStringExtra("finishBindCardUrl");
        // A null or empty title here is replaced in updateTitle by the page's own title.
        setupTitle(this.adTitle);
        this.loadingView = findViewById(R.id.h5_progress);
        this.webView = (WebView) findViewById(R.id.h5_web_view);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.addJavascriptInterface(new JsBridge(this, this.webView), "ZssqAndroidApi");
        this.webView.setWebViewClient(new AdWebViewClient(this));
        this.webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // The screen closes only once there is no earlier page to return to.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    static void showLoading(AdWebViewActivity activity) {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    static void hideLoading(AdWebViewActivity activity) {
        activity.loadingView.setVisibility(View.GONE);
    }

    static void updateTitle(AdWebViewActivity activity, String url) {
        // This is a prefix match, so a page whose URL is the finish URL followed by a query string
        // also closes the screen. The title is then left unchanged.
        if (activity.finishUrl != null && url != null && url.startsWith(activity.finishUrl)) {
            activity.finish();
            return;
        }
        // The page title is used only when the intent gave none. It is applied again on every
        // call, following navigation.
        if (TextUtils.isEmpty(activity.adTitle) && activity.webView.getTitle() != null) {
            activity.setupTitle(activity.webView.getTitle());
        }
    }

    static final class ShareInfo {
        private final String shareText;

        ShareInfo(String shareText) {
            this.shareText = shareText;
        }

        String getShareText() {
            return this.shareText;
        }
    }
}

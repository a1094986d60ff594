/*
 * buildIntent puts the title and URL extras. onCreate turns on JavaScript and DOM storage, adds a
 * JsBridge under "ZssqAndroidApi", sets a plain WebViewClient and loads the URL. Back goes through
 * the page history before leaving the screen. parseIdCodes sends a trimmed event id to
 * MobclickAgent.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.JsBridge;
import com.umeng.analytics.MobclickAgent;

/**
 * Web page screen with a title bar; the page can call the app through the "ZssqAndroidApi"
 * bridge.
 */
public class H5BaseWebViewActivity extends BaseActivity {
    protected WebView webView;

    public static Intent buildIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, H5BaseWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_web_view);
        setupTitle(getIntent().getStringExtra("title"));
        this.webView = (WebView) findViewById(R.id.h5_web_view);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.addJavascriptInterface(new JsBridge(this, this.webView), "ZssqAndroidApi");
        // With a WebViewClient set, links load in this WebView instead of being handed to another
        // app.
        this.webView.setWebViewClient(new WebViewClient());
        this.webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // While the history has an earlier page, back returns to it; only on the first page does
        // back close the screen.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Reports one event id that the page hands over through upLoadH5Appevent.
     */
    public void parseIdCodes(String idCode) {
        // Null or blank ids are dropped; " read_open " is sent as "read_open".
        if (idCode != null && !idCode.trim().isEmpty()) {
            MobclickAgent.onEvent(this, idCode.trim());
        }
    }
}

/*
 * Shows one web page in a full-screen activity whose title bar only offers a close action. openWeb
 * puts the URL in an intent extra. onCreate builds the views first and then loads that URL into
 * the WebView. The chrome client copies each page title into the title bar. The view client keeps
 * http and https links inside the same WebView and hands any other scheme to an external VIEW
 * intent. onDestroy tears the WebView down through destroy.
 */
package com.cyvenor.loginlib.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.utils.AppBaseInfoUtil;
import com.cyvenor.loginlib.utils.CompatAPI;
import com.cyvenor.loginlib.utils.UserInterfaceHelper;
import com.cyvenor.loginlib.widget.CustomizeTitleBar;

import java.util.HashMap;

/**
 * 独立登录Web容器
 */
public class ImgoWebActivity extends AppCompatActivity {

    /**
     * openWeb writes this key and onInitializeData reads it, so both sides must use the same
     * string or the URL extra comes back null.
     */
    private static final String EXTRA_URL = "extra_url";

    private WebView mWebView;

    private View mLoadingFrame;

    private CustomizeTitleBar mTitleBar;

    /**
     * 打开Web页面
     *
     * @param context 上下文
     * @param url     URL地址
     * @return 是否成功打开
     */
    public static boolean openWeb(final Context context, final String url) {
        // A null context, or a null or empty URL, returns false without starting anything; for
        // example openWeb(ctx, "") returns false.
        if (null == context || TextUtils.isEmpty(url)) {
            return false;
        }
        final Intent intent = new Intent(context, ImgoWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // 非Activity的Context需要新任务栈
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // true only means the start was requested, not that the page has loaded.
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgo_web);
        // The UI step must come before the data step, because onInitializeData uses mWebView and
        // mTitleBar, which onInitializeUI creates.
        CompatAPI.changeStatusBar(this);
        // 初始化UI控件
        onInitializeUI();
        // 初始化数据
        onInitializeData();
    }

    /**
     * 初始化UI控件
     */
    protected void onInitializeUI() {
        mTitleBar = (CustomizeTitleBar) findViewById(R.id.titleBar);
        mTitleBar.setLeftIcon(R.drawable.icon_close_normal);
        mTitleBar.setStyle((byte) 5, 0);
        mTitleBar.setOnComponentClickListener(new CustomizeTitleBar.OnComponentClickListener() {
            @Override
            public void onComponentClick(final View v, final byte section) {
                // Only clicks reported with section 1 finish the activity; every other section is
                // ignored.
                if (1 == section) {
                    finish();
                }
            }
        });
        mLoadingFrame = findViewById(R.id.loadingFrame);
        // The empty listener makes the loading overlay clickable, so taps on it are consumed and
        // do not reach the page underneath; the overlay starts hidden.
        mLoadingFrame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {

            }
        });
        UserInterfaceHelper.setVisibility(mLoadingFrame, View.GONE);

        final FrameLayout contentFrame = (FrameLayout) findViewById(R.id.contentFrame);
        // The WebView is created in code rather than from the layout, and its clients are set
        // before create applies the settings; destroy later detaches it from contentFrame.
        mWebView = new WebView(this);
        mWebView.setWebChromeClient(new TitleWebChromeClient());
        mWebView.setWebViewClient(new UrlWebViewClient());
        create(mWebView);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentFrame.addView(mWebView, layoutParams);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy(mWebView);
    }

    /**
     * 初始化数据
     */
    protected void onInitializeData() {
        final Intent intent = getIntent();
        if (null == intent) {
            finish();
            return;
        }
        final String url = intent.getStringExtra(EXTRA_URL);
        mWebView.loadUrl(url);
        // This placeholder title stays until TitleWebChromeClient receives the page's own title.
        mTitleBar.setTitleText(getString(R.string.loading));
    }

    /**
     * Turns JavaScript off and stops loading, clears view, history, form and SSL state, detaches
     * the view from its parent, then destroys it; any exception is printed and swallowed so
     * onDestroy still finishes.
     */
    protected void destroy(final WebView webView) {
        if (null == webView) {
            return;
        }
        try {
            final WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(false);
            webView.clearView();
            webView.removeAllViews();
            webView.stopLoading();
            webView.clearHistory();
            webView.clearFormData();
            webView.clearSslPreferences();
            final ViewParent parent = webView.getParent();
            // Detaching must happen before destroy(), so the hierarchy no longer holds a destroyed
            // view.
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void create(final WebView webView) {
        if (null == webView) {
            return;
        }
        // Runs only above KITKAT; remote debugging follows the app's FLAG_DEBUGGABLE bit, so it is
        // off for a non-debuggable build.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            final ApplicationInfo applicationInfo = webView.getContext().getApplicationInfo();
            WebView.setWebContentsDebuggingEnabled(null != applicationInfo && 0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }
        // 隐藏滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        final WebSettings webSettings = webView.getSettings();
        // 允许自动播放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // 字体不随系统字体设置变化
        webSettings.setTextZoom(100);
        // 加载模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 缓存到10M
        webSettings.setAppCacheMaxSize(10 * 1024 * 1024);
        // 默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 启动JS
        webSettings.setJavaScriptEnabled(true);
        // 允许自动弹出窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用缩放功能
        webSettings.setSupportZoom(true);
        // 启用缓存
        webSettings.setAppCacheEnabled(true);
        // 启动数据库存储
        webSettings.setDatabaseEnabled(true);
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);
        // 添加User-Agent标识
        String userAgentString = webSettings.getUserAgentString();
        // The tag and version are appended with no separator; a default agent ending in
        // "Safari/537.36" gets the literal tag and the version name glued straight onto "537.36".
        userAgentString = userAgentString + "MangoLoginSDK" + AppBaseInfoUtil.getVersionName();
        webSettings.setUserAgentString(userAgentString);
    }

    /**
     * Non-static inner class so it can reach mTitleBar; titles arriving after the title bar is
     * gone are dropped by the null check.
     */
    public class TitleWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(final WebView view, final String title) {
            super.onReceivedTitle(view, title);
            if (null != mTitleBar) {
                mTitleBar.setTitleText(title);
            }
        }
    }

    public class UrlWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // A null URL returns false, which leaves the WebView's default handling in place.
            if (null == url) {
                return false;
            }
            // http and https links are reloaded in this WebView with an empty header map, and true
            // is returned so the default navigation does not run as well.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                loadUrl(view, url);
                return true;
            }
            // Other schemes, for example "tel:123", go to jump; if no activity can handle them,
            // startActivity throws, and the URL is loaded in the WebView instead.
            try {
                jump(url);
            } catch (Exception e) {
                e.printStackTrace();
                loadUrl(view, url);
            }
            return true;
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Builds a browsable VIEW intent for the parsed URI with component and selector set to
         * null, so the platform picks the target rather than anything carried in the URI.
         */
        private void jump(final String data) throws RuntimeException {
            final Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            final Uri contentUrl = Uri.parse(data);
            intent.setData(contentUrl);
            intent.setComponent(null);
            // setSelector exists only from API 15, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            startActivity(intent);
        }

        private void loadUrl(final WebView webView, final String data) {
            webView.loadUrl(data, new HashMap<String, String>());
        }
    }
}

/*
 * Runnable that calls the page's ZssqJsApiOnShared function with a share result message by loading
 * a javascript: URL into the bridge's WebView.
 */
package com.sollalix.zhuishushenqi.ui;

final class JsShareCallbackTask implements Runnable
{
    private JsBridge bridge;
    private String message;

    JsShareCallbackTask(JsBridge bridge, String message)
    {
        this.bridge = bridge;
        this.message = message;
    }

    @Override
    public final void run()
    {
        bridge.webView.loadUrl("javascript:ZssqJsApiOnShared('" + message + "')");
    }
}

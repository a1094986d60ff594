/*
 * Relays share results from the share SDK to the page. Completion sends "success", while errors
 * and cancellations both send "fail".
 */
package com.sollalix.zhuishushenqi.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

final class ShareResultHandler implements PlatformActionListener
{
    private JsBridge bridge;

    ShareResultHandler(JsBridge bridge)
    {
        this.bridge = bridge;
    }

    @Override
    public final void onComplete(Platform platform, int i, HashMap<String, Object> hashMap)
    {
        // Each result is posted to the UI thread, because WebView calls must be made on that
        // thread.
        bridge.activity.runOnUiThread(
                new JsShareCallbackTask(bridge, "success"));
    }

    @Override
    public final void onError(Platform platform, int i, Throwable throwable)
    {
        bridge.activity.runOnUiThread(
                new JsShareCallbackTask(bridge, "fail"));
    }

    @Override
    public final void onCancel(Platform platform, int i)
    {
        bridge.activity.runOnUiThread(
                new JsShareCallbackTask(bridge, "fail"));
    }
}

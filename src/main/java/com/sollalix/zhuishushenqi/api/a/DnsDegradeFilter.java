/*
 * Tells the HTTPDNS service to fall back to system DNS whenever an HTTP proxy is configured; the
 * hostName argument is not consulted.
 */
package com.sollalix.zhuishushenqi.api.a;

import android.content.Context;
import android.os.Build;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.sollalix.zhuishushenqi.ZSReaderSDK;

final class DnsDegradeFilter implements DegradationFilter {
    /**
     * 设置了HTTP代理时降级
     *
     * @param hostName
     *            待解析域名
     * @return true对当前hostName降级(走Local DNS)，false不对当前host降级
     */
    @Override
    public boolean shouldDegradeHttpDNS(String hostName) {
        Context context = ZSReaderSDK.getApp();
        String hostname;
        int port;
        // On API 14 and later the proxy comes from system properties. A missing port becomes -1,
        // so without a proxy the result is false.
        if (Build.VERSION.SDK_INT >= 14) {
            hostname = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            port = Integer.parseInt(portStr != null ? portStr : "-1");
        } else {
            hostname = android.net.Proxy.getHost(context);
            port = android.net.Proxy.getPort(context);
        }
        return hostname != null && port != -1;
    }
}

/*
 * Replaces a URL's host with an IP address from the HTTPDNS service. The service is set up once in
 * the static block, with DnsDegradeFilter and re-resolution after network changes.
 */
package com.sollalix.zhuishushenqi.api.a;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import base.common.util.prefs.ChapterCache;

import java.net.URL;

public final class HttpDnsHelper {

    private static HttpDnsService httpDnsService;
    
    static
    {
      // Setup errors are only printed. If getService fails, httpDnsService stays null, and
      // resolveUrl then catches the resulting exception and returns null.
      try
      {
        httpDnsService = HttpDns.getService(ZSReaderSDK.getApp(), "YOUR_HTTPDNS_ACCOUNT_ID");
        httpDnsService.setDegradationFilter(new DnsDegradeFilter());
        httpDnsService.setPreResolveAfterNetworkChanged(true);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }

    public static URL resolveUrl(URL url) {
        String oldUrlStr = url.toString();
        try {
            String host = url.getHost();
            // The async lookup may give an empty value when no IP is known yet, and the method
            // then returns null.
            String ip = httpDnsService.getIpByHostAsync(host);
            if (!ChapterCache.isEmpty(ip)) {
                // replaceFirst reads host as a regular expression, so each dot matches any
                // character; the first match in the whole URL string is replaced.
                String newUrlStr = oldUrlStr.replaceFirst(host, ip);
                return new URL(newUrlStr);
            } else return null;
        } catch (Exception e) {

        }
        return null;
    }
}

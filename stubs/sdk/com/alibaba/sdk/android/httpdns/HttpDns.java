// Stand-in for the Aliyun HttpDNS SDK's entry point (no registry serves it): its service resolves
// nothing, so the app falls back to normal name resolution.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {

    private static final HttpDnsService service = new HttpDnsService();

    public static HttpDnsService getService(Context context, String accountId) {
        return service;
    }
}

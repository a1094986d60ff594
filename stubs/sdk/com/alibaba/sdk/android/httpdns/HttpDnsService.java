// Stand-in for the Aliyun HttpDNS SDK's HttpDnsService (no registry serves it): there is no HttpDNS
// server here, so no host has an IP, callers use normal name resolution and the settings change
// nothing.
package com.alibaba.sdk.android.httpdns;

public class HttpDnsService {

    HttpDnsService() {
    }

    public void setDegradationFilter(DegradationFilter filter) {
    }

    public void setPreResolveAfterNetworkChanged(boolean enable) {
    }

    public String getIpByHostAsync(String host) {
        return null;
    }
}

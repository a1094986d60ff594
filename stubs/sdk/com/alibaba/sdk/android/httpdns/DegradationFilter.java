// Stand-in for the Aliyun HttpDNS SDK's DegradationFilter (no registry serves it): tells whether a
// host should skip HttpDNS and use normal name resolution.
package com.alibaba.sdk.android.httpdns;

public interface DegradationFilter {

    boolean shouldDegradeHttpDNS(String hostName);
}

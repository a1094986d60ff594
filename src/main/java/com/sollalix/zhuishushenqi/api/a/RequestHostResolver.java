/*
 * A lazily created singleton. It asks HttpDnsHelper to resolve a request's URL, and when an IP
 * comes back it sets the Host header to the original host name. failTimes is not read, and the
 * request's URL is not changed.
 */
package com.sollalix.zhuishushenqi.api.a;

import com.github.kevinsawicki.http.HttpRequest;

import java.net.URL;

public final class RequestHostResolver 
{
  private static RequestHostResolver instance;
  
  public static synchronized RequestHostResolver getInstance()
  {
    if (instance == null) {
      instance = new RequestHostResolver();
    }
    return instance;
  }
  
  public void rewriteHost(HttpRequest request,int failTimes)
  {
	URL originUrl = request.url();
	String oldHost = originUrl.getHost();
	URL newUrl = HttpDnsHelper.resolveUrl(originUrl);
	try {
		if (newUrl != null) {
			// 设置Host字段，才能完成访问。
			request.header("Host", oldHost);
		}
	} catch (Exception e) {
		
	}
  }

  private RequestHostResolver()
  {
  }
}

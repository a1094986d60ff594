/*
 * Gives the shared OkHttp client an in-memory cookie store keyed by host, held in the owning
 * LoginApiService's cookieStore map. OkHttp calls saveFromResponse with each reply's cookies and
 * loadForRequest before each request, so cookies set by one call go out on later calls to the same
 * host.
 */
package com.cyvenor.loginlib.api;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

class LoginCookieJar implements CookieJar {

    final LoginApiService owner;

    LoginCookieJar(LoginApiService owner) {
        this.owner = owner;
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
        // Merges the latest response's cookies into the host's list, replacing same name, domain and path.
        List<Cookie> merged = new ArrayList<Cookie>();
        // Example: stored [a, b] and a reply setting [b', c], where b' matches b's name, domain
        // and path, gives [a, b', c].
        List<Cookie> existing = owner.cookieStore.get(httpUrl.host());
        if (existing != null) {
            for (Cookie old : existing) {
                boolean replaced = false;
                for (Cookie cookie : list) {
                    if (cookie.name().equals(old.name()) && cookie.domain().equals(old.domain())
                            && cookie.path().equals(old.path())) {
                        replaced = true;
                        break;
                    }
                }
                if (!replaced) {
                    merged.add(old);
                }
            }
        }
        merged.addAll(list);
        owner.cookieStore.put(httpUrl.host(), merged);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        List<Cookie> cookiesList = owner.cookieStore.get(httpUrl.host());
        return cookiesList != null ? cookiesList : new ArrayList<Cookie>();
    }
}

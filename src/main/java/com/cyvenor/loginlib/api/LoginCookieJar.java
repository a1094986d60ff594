package com.cyvenor.loginlib.api;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps cookies per host, in memory only, so they are lost when the process ends.
 */
class LoginCookieJar implements CookieJar {

    final LoginApiService owner;

    LoginCookieJar(LoginApiService owner) {
        this.owner = owner;
    }

    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> list) {
        // Replaces the host's whole list with the latest response's cookies rather than merging.
        owner.cookieStore.put(httpUrl.host(), list);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        List<Cookie> cookiesList = owner.cookieStore.get(httpUrl.host());
        return cookiesList != null ? cookiesList : new ArrayList<Cookie>();
    }
}

/*
 * Keeps a single, lazily created OkHttp client with 15-second connect and read timeouts, and turns
 * HttpRequest objects into OkHttp calls on that client.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo.httputils;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * One OkHttp client for RequestExecutor.
 */
final class OkHttpClientHolder {
    private static OkHttpClientHolder instance;

    /**
     * Shared by every call made through the holder, so all calls reuse one client's connection
     * pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Synchronized so that two threads calling at once cannot each create a holder. The first call
     * creates it and every later call returns it.
     */
    static synchronized OkHttpClientHolder getInstance() {
        if (instance == null) {
            instance = new OkHttpClientHolder();
        }
        return instance;
    }

    /**
     * Null when the request cannot be built, e.g. a malformed url.
     */
    Call newCall(HttpRequest request) {
        try {
            return client.newCall(request.toOkHttpRequest());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}

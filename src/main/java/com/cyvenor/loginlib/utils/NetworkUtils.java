/*
 * Provides helpers around OkHttp requests: building a query URL from a map, checking connectivity,
 * and moving requests off two fixed hosts. applyHostSetting tries the account host first and tries
 * the channel host only when the first mapping left the URL unchanged. mapHost reads the
 * replacement base through PreferencesUtil.
 */
package com.cyvenor.loginlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * Appends params as query parameters; null values are left out.
     */
    public static String buildUrl(String url, Map<String, Object> params) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // An unparsable URL or a null map returns the input unchanged, with no parameters
        // appended.
        if (httpUrl == null || params == null) {
            return url;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                // Values are converted with String.valueOf, so an Integer 3 becomes "3", and the
                // builder encodes the text.
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return builder.build().toString();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The account and channel hosts can be pointed elsewhere by the settings login_account_url_key
     * and login_channel_url_key (base URLs in the default SharedPreferences).
     */
    public static Request applyHostSetting(Request request) {
        String url = request.url().toString();
        String mapped = mapHost(url, "https://account.example", "login_account_url_key");
        if (mapped.equals(url)) {
            mapped = mapHost(url, "https://channel.example", "login_channel_url_key");
        }
        // When neither host matched or no base is stored, the same request instance is returned;
        // otherwise a copy with the rewritten URL is built.
        return mapped.equals(url) ? request : request.newBuilder().url(mapped).build();
    }

    private static String mapHost(String url, String host, String key) {
        String base = PreferencesUtil.getString(key);
        // The trailing slash keeps a host that only shares the prefix from matching. An empty or
        // absent stored base leaves the URL alone.
        if (!url.startsWith(host + "/") || TextUtils.isEmpty(base)) {
            return url;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(host.length());
    }
}

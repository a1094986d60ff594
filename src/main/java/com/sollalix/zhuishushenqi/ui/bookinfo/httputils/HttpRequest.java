/*
 * Holds a url, method, headers and data filled in through the nested Builder, and turns them into
 * an OkHttp request. A JSON body is always built from the data, but only POST, JSON, HEADJSON,
 * JSON_POST_ERROR and PUT attach it; every other method becomes a GET.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo.httputils;

import com.sollalix.zhuishushenqi.util.JsonUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * What RequestExecutor asks OkHttpClientHolder to send. Body-carrying methods send the data as JSON.
 */
public final class HttpRequest {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private Object data;
    private String url;
    private HttpRequestMethod method;
    private Map<String, String> headers;

    /**
     * Headers are set with header(), which replaces an existing value rather than adding one, so
     * each key keeps a single value.
     */
    Request toOkHttpRequest() {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // Null data gives an empty body; otherwise the data is serialised with JsonUtils.
        RequestBody body = RequestBody.create(JSON_TYPE, data == null ? "" : JsonUtils.toJson(data));
        // A null method throws NullPointerException in this switch, so setMethod must be called
        // before this point.
        switch (method) {
            case POST:
            case JSON:
            case HEADJSON:
            case JSON_POST_ERROR:
                builder.post(body);
                break;
            case PUT:
                builder.put(body);
                break;
            default:
                builder.get();
                break;
        }
        return builder.build();
    }

    public static final class Builder {
        private final HttpRequest request = new HttpRequest();

        public Builder setData(Object data) {
            request.data = data;
            return this;
        }

        public Builder setUrl(String url) {
            request.url = url;
            return this;
        }

        public Builder setMethod(HttpRequestMethod method) {
            request.method = method;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            request.headers = headers;
            return this;
        }

        /**
         * Returns the same instance every time, so later setter calls on the Builder change
         * requests that were already built.
         */
        public HttpRequest build() {
            return request;
        }
    }
}

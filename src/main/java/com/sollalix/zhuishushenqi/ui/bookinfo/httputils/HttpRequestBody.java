/*
 * Describes one HTTP request as a mutable holder that is filled in through the nested
 * RequestBuilder. It holds the url, the method, the class the answer is parsed into, the delivery
 * thread and the callback. The builder writes straight into a single instance that it creates, and
 * build hands that same instance back. Reference fields that are never set stay null.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo.httputils;

import java.util.HashMap;

/**
 * One request for RequestExecutor: where it goes, how, what the answer is parsed into and who gets
 * it on which thread.
 */
public final class HttpRequestBody {
    /**
     * Only one delivery target is defined, so a request either names the main thread or leaves
     * this null.
     */
    public enum HttpUiThread {
        MAINTHREAD
    }

    private String url;
    private Class<?> responseClass;
    /**
     * Stays null unless uiThread was called on the builder.
     */
    private HttpUiThread uiThread;
    private HashMap<String, String> headers;
    private HttpRequestMethod method;
    private ResponseCallback callback;
    private Object data;

    public HttpRequestMethod getMethod() {
        return method;
    }

    public Object getData() {
        return data;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public String getUrl() {
        return url;
    }

    public Class<?> getResponseClass() {
        return responseClass;
    }

    public HttpUiThread getUiThread() {
        return uiThread;
    }

    public static final class RequestBuilder {
        /**
         * Created once per builder, and every setter writes into it. Because of that, build
         * returns the same object each time, and setter calls made after build still change the
         * request already handed out.
         */
        private final HttpRequestBody body = new HttpRequestBody();

        public RequestBuilder url(String url) {
            body.url = url;
            return this;
        }

        public RequestBuilder responseType(Class<?> responseClass) {
            body.responseClass = responseClass;
            return this;
        }

        public RequestBuilder uiThread(HttpUiThread uiThread) {
            body.uiThread = uiThread;
            return this;
        }

        public RequestBuilder headers(HashMap<String, String> headers) {
            body.headers = headers;
            return this;
        }

        public RequestBuilder method(HttpRequestMethod method) {
            body.method = method;
            return this;
        }

        public RequestBuilder callback(ResponseCallback callback) {
            body.callback = callback;
            return this;
        }

        public HttpRequestBody build() {
            return body;
        }
    }
}

package com.sollalix.zhuishushenqi.httputils;

/**
 * A failed HTTP request: the url, the status code (0 when no response came) and a message.
 */
public final class HttpError {
    public final String url;
    public final int code;
    public final String message;

    public HttpError(String url, int code, String message) {
        this.url = url;
        this.code = code;
        this.message = message;
    }
}

/*
 * Turns a failed response or an I/O exception into an HttpError of url, status code and message.
 */
package app.base.http.util;

import com.sollalix.zhuishushenqi.httputils.HttpError;

import java.io.IOException;

import okhttp3.Response;

/**
 * Builds the HttpError handed to a request's callback.
 */
public final class HttpErrors {
    private HttpErrors() {
    }

    public static HttpError createError(Response response) {
        return createError(response.request().url().toString(), response);
    }

    public static HttpError createError(String url, Response response) {
        return new HttpError(url, response.code(), response.message());
    }

    /**
     * With no response there is no status, so the code is 0 and the message comes from the
     * exception.
     */
    public static HttpError createError(String url, IOException e) {
        return new HttpError(url, 0, e.getMessage());
    }
}

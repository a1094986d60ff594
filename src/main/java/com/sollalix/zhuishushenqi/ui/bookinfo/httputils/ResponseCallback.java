package com.sollalix.zhuishushenqi.ui.bookinfo.httputils;

import com.sollalix.zhuishushenqi.httputils.HttpError;

/**
 * Receives the outcome of one request sent through RequestExecutor.
 */
public interface ResponseCallback<T> {
    void deliverValue(Object value);

    void deliverResult(HttpError error);
}

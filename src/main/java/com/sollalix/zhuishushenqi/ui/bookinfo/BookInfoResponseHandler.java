/*
 * Passes a ResponseCallback on to a ResultCallback: a delivered value is cast to BookInfo and
 * given to onSuccess, and an error becomes a bare onFailure.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import com.sollalix.zhuishushenqi.httputils.HttpError;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.ui.bookinfo.httputils.ResponseCallback;

/**
 * Adapts the book info response to ResultCallback; the HttpError is dropped.
 */
final class BookInfoResponseHandler implements ResponseCallback {
    private ResultCallback callback;

    BookInfoResponseHandler(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void deliverValue(Object object) {
        // Any value that is not a BookInfo throws ClassCastException here.
        this.callback.onSuccess((BookInfo) object);
    }

    @Override
    public void deliverResult(HttpError error) {
        this.callback.onFailure();
    }
}

package com.sollalix.zhuishushenqi.ui.bookinfo.httputils;

import com.sollalix.zhuishushenqi.httputils.HttpError;

/**
 * Hands a request's error to its callback on the main thread.
 */
final class DeliverErrorRunnable implements Runnable {
    private final MainThreadCallback callback;
    private final HttpError error;

    DeliverErrorRunnable(MainThreadCallback callback, HttpError error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.task.progressCallback.deliverResult(error);
    }
}

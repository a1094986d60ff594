package com.sollalix.zhuishushenqi.ui.bookinfo.httputils;

/**
 * Hands a parsed answer to the request's callback on the main thread.
 */
final class DeliverValueRunnable implements Runnable {
    private final MainThreadCallback callback;
    private final Object value;

    DeliverValueRunnable(MainThreadCallback callback, Object value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public void run() {
        callback.task.progressCallback.deliverValue(value);
    }
}

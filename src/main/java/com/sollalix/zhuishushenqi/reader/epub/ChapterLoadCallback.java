package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;

/**
 * Passes a chapter download's outcome (the EPUB's path, or the failure) to the caller.
 */
final class ChapterLoadCallback implements ResponseCallback {
    private final EpubBookManager manager;
    private final ResponseCallback callback;

    ChapterLoadCallback(EpubBookManager manager, ResponseCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        callback.onSuccess(result);
    }

    @Override
    public void onFailure(Object error) {
        callback.onFailure(error);
    }
}

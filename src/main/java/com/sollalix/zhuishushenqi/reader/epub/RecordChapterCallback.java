package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;

/**
 * The chapter the reading record names is downloaded: the reader opens it.
 */
final class RecordChapterCallback implements ResponseCallback {
    private final EpubBookManager manager;

    RecordChapterCallback(EpubBookManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object result) {
        manager.cartoonPageListener.onChapterReady();
    }

    @Override
    public void onFailure(Object error) {
        manager.cartoonPageListener.onChapterError();
    }
}

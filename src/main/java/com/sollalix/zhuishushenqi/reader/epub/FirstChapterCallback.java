package com.sollalix.zhuishushenqi.reader.epub;

import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;

/**
 * The first chapter is downloaded, the book opening there since the record's chapter is not
 * unlocked: the same signal as when the first chapter was at hand already.
 */
final class FirstChapterCallback implements ResponseCallback {
    private final EpubBookManager manager;

    FirstChapterCallback(EpubBookManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Object result) {
        manager.cartoonPageListener.onVipChapter();
    }

    @Override
    public void onFailure(Object error) {
        manager.cartoonPageListener.onChapterError();
    }
}

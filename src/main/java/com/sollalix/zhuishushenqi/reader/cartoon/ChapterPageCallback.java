/*
 * Completes a chapter page request by hiding the loading indicator and then either opening the
 * chapter or showing a failure toast.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.zenririo.comicsreader.reader.setting.ChapterMode;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.util.ToastUtil;

final class ChapterPageCallback implements ResponseCallback {
    private CartoonReaderActivity activity;
    /**
     * One-based number: onSuccess opens index chapterNumber - 1, so 5 opens index 4.
     */
    private int chapterNumber;
    private ChapterMode chapterMode;
    private boolean openFlag;

    ChapterPageCallback(CartoonReaderActivity activity, int chapterNumber, ChapterMode chapterMode, boolean openFlag) {
        this.activity = activity;
        this.chapterNumber = chapterNumber;
        this.chapterMode = chapterMode;
        this.openFlag = openFlag;
    }

    @Override
    public final void onFailure(Object o) {
        activity.hideLoading();
        ToastUtil.show(activity, R.string.intent_fail_str);
    }

    @Override
    public final void onSuccess(Object o) {
        activity.hideLoading();
        // The chapter mode and open flag given at construction are passed through unchanged.
        CartoonReaderActivity.openChapter(activity, this.chapterNumber - 1, this.chapterMode, this.openFlag);
    }
}

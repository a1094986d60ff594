/*
 * Reacts to a finished chapter key sync in the comic reader activity. After success it reloads
 * keys, then either redraws the current page or jumps to the pending chapter at page 0; after
 * failure it shows a toast.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.util.ToastUtil;

final class CartoonReaderListener implements CartoonChapterManager.ChapterLoadListener {

    private CartoonReaderActivity activity;

    CartoonReaderListener(CartoonReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoaded() {
        try {
            CartoonChapterManager.getInstance().refreshChapterKeys();
            // resumeAfterLoad is cleared after either branch. A failed page refresh is printed and
            // the page is still shown.
            if (activity.resumeAfterLoad) {
                try{
                    activity.refreshPages();
                } catch (Exception e){
                    e.printStackTrace();
                }
                activity.showCurrentPage();

            } else
                CartoonReaderActivity.goToChapter(activity, activity.pendingChapterIndex, 0);
            activity.resumeAfterLoad = false;
        } catch (Exception e) {
            ToastUtil.show(activity, "");
        }
    }

    @Override
    public final void onLoadFailed() {
        ToastUtil.show(activity, "");
    }
}

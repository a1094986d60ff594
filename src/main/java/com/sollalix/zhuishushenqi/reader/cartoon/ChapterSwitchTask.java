/*
 * Switches the comic reader activity to a given chapter and page. It clears the loading state and
 * loads the chapter's data; if the data is found, it copies the id, page count, page and index
 * into the activity, then hands the chapter to the view and renders it. Nothing happens once the
 * chapter view is gone.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.zenririo.comicsreader.bean.ChapterBean;
import com.sollalix.zhuishushenqi.util.ToastUtil;

final class ChapterSwitchTask implements Runnable {

    private CartoonReaderActivity activity;
    private int chapterIndex;
    private int pageIndex;

    ChapterSwitchTask(CartoonReaderActivity activity, int chapterIndex, int pageIndex) {
        this.activity = activity;
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void run() {
        if (activity.chapterView != null) {
            CartoonReaderActivity.setLoading(activity, false);
            ChapterBean bean = this.activity.loadChapter(this.chapterIndex);
            // A null chapter only shows a toast and leaves the activity's current chapter
            // unchanged.
            if (bean != null) {
                activity.currentChapter = bean;
                activity.loadedChapterIds.add(bean.chapterId);
                activity.totalPages = activity.currentChapter.totalPager;
                activity.pageIndex = this.pageIndex;
                activity.chapterIndex = activity.currentChapter.chapterIndex;
                activity.chapterView.setChapter(bean, this.pageIndex);
                activity.renderChapter();
            } else {
                ToastUtil.show(activity, "");
            }
        }
    }
}

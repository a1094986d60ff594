/*
 * Captures the listener source, the direction and the page when built. When run, it passes the
 * page's chapter and position fields to the reader listener. The listener is fetched at run time,
 * so whichever one is set then is used, and a null listener drops the report.
 */
package com.zenririo.comicsreader.reader.view.viewpager;

import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.listener.IComicsReaderListener;
import com.zenririo.comicsreader.reader.setting.PagerMode;

/**
 * Reports the page that was selected when it was posted.
 */
final class PagerChangedRunnable implements Runnable {
    private PagerChapterController.PageScrollListener scrollListener;
    private PagerMode mode;
    private PagerBean pager;

    PagerChangedRunnable(PagerChapterController.PageScrollListener scrollListener, PagerMode mode, PagerBean pager) {
        this.scrollListener = scrollListener;
        this.mode = mode;
        this.pager = pager;
    }

    @Override
    public void run() {
        IComicsReaderListener listener = scrollListener.getListener();
        if (listener != null)
            listener.onPagerChanged(mode, pager.chapterId, pager.chapterName, pager.chapterIndex, pager.pagerid,
                    pager.pagerIndex, pager.totalPager);
    }
}

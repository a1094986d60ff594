package com.zenririo.comicsreader.listener;

import android.view.MotionEvent;

import com.zenririo.comicsreader.reader.setting.ChapterMode;
import com.zenririo.comicsreader.reader.setting.PagerMode;
import com.zenririo.comicsreader.reader.setting.Status;

/**
 * What the reader view tells its host.
 */
public interface IComicsReaderListener {
    void onSingleTapUp(MotionEvent e);

    void onPagerLoadingStatus(Status status, String chapterId, String pagerid, int pagerIndex);

    /**
     * The reader reached an end of its pages: the host loads the next or previous chapter.
     */
    void onChapterChanged(ChapterMode chapterMode, String chapterId, int chapterIndex);

    void onPagerChanged(PagerMode pagerMode, String chapterId, String chapterName, int chapterIndex, String pagerid,
                        int pagerIndex, int totalPager);
}

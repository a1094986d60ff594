package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.event.ChapterLoadEvent;

/** The page lists of the book's chapters are in: both grids are drawn again. */
final class ChapterLoadTask implements Runnable {
    private CartoonReaderDownLoadActivity activity;
    private ChapterLoadEvent event;

    ChapterLoadTask(CartoonReaderDownLoadActivity activity, ChapterLoadEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        activity.myDownloadAdapter.reload();
        activity.allChapterAdapter.notifyDataSetChanged();
    }
}

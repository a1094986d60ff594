package com.sollalix.zhuishushenqi.reader.cartoon;

/** The download stopped (done, or paused without network): the button and grids show the state. */
final class CompleteEventTask implements Runnable {
    private CartoonReaderDownLoadActivity activity;

    CompleteEventTask(CartoonReaderDownLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateDownloadButton();
        activity.myDownloadAdapter.reload();
        activity.allChapterAdapter.notifyDataSetChanged();
    }
}

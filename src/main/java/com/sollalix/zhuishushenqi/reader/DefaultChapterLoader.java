package com.sollalix.zhuishushenqi.reader;

import com.sollalix.zhuishushenqi.ui.bookinfo.ResultCallback;

/**
 * Loads a chapter on its own thread (server, or the local text file) and hands it to the
 * callback on the reader's handler thread, then reports the end of the load.
 */
final class DefaultChapterLoader implements Reader.ChapterLoader {
    private final Reader reader;

    DefaultChapterLoader(Reader reader) {
        this.reader = reader;
    }

    @Override
    public void loadChapter(int index, final ResultCallback<ReaderChapter> callback, boolean refresh) {
        reader.handler.post(new LoadStartedRunnable(reader, Reader.Type.CHAPTER));
        new Thread(reader.new SingleChapterTask(index) {
            @Override
            public void onChapterLoaded(final ReaderChapter chapter) {
                reader.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(chapter);
                    }
                });
                reader.handler.post(new LoadFinishedRunnable(reader, Reader.Type.CHAPTER));
            }
        }).start();
    }
}

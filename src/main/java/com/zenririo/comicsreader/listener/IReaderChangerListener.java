package com.zenririo.comicsreader.listener;

/**
 * Page and cache commands the host gives the reader.
 */
public interface IReaderChangerListener {
    void onNextChapter();

    void onPreviousChapter();

    void onNextPager();

    void onPreviousPager();

    void cleanCaches();

    void cleanDiskCaches();

    void clearMemoryCaches();
}

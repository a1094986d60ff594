package com.sdk;

/**
 * Told when the engine has a page up, or could not read the chapter's EPUB.
 */
public interface ReaderCallback {
    void onPageReady();

    void onLoadFailed(Exception e);
}

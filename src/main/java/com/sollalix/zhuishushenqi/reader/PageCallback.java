package com.sollalix.zhuishushenqi.reader;

/**
 * Hands a page (a ReaderPage, or null) to whoever asked for it.
 */
interface PageCallback {
    void onPageDataReady(Object data);
}

/*
 * Event carrying one book id, fixed at construction, and nothing else.
 */
package com.sollalix.zhuishushenqi.event;

public class DownloadQueueEvent {

    private final String bookId;

    public DownloadQueueEvent(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }
}

/*
 * Event carrying the id of the book whose download started.
 */
package com.sollalix.zhuishushenqi.event;

public class DownloadStartedEvent {

    private final String bookId;

    public DownloadStartedEvent(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }
}

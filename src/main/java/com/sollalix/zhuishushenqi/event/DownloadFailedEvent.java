/*
 * Event naming, by id, the book whose download failed.
 */
package com.sollalix.zhuishushenqi.event;

public class DownloadFailedEvent {

    private final String bookId;

    public DownloadFailedEvent(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }
}

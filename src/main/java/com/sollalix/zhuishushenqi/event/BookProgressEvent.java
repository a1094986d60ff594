/*
 * Event naming one book id; ImageProgressEvent extends it and adds download counts.
 */
package com.sollalix.zhuishushenqi.event;

public class BookProgressEvent {

    private final String bookId;

    public BookProgressEvent(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }
}

/*
 * Event carrying the id of one removed book, fixed at construction.
 */
package com.sollalix.zhuishushenqi.event;

public class BookRemovedEvent {

    private final String bookId;

    public BookRemovedEvent(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }
}

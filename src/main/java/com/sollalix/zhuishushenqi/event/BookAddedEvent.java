/*
 * Event naming a book and whether it was added; shouldRefresh just returns the added flag, so an
 * event built with false asks for no refresh.
 */
package com.sollalix.zhuishushenqi.event;

public class BookAddedEvent {

    private final String bookId;
    private final boolean added;

    public BookAddedEvent(String bookId, boolean added) {
        this.bookId = bookId;
        this.added = added;
    }

    public String getBookId() {
        return bookId;
    }

    public boolean isAdded() {
        return added;
    }

    public boolean shouldRefresh() {
        return isAdded();
    }
}

/*
 * Event carrying one book id; getFeedId returns that same id, so the two getters always agree.
 */
package com.sollalix.zhuishushenqi.event;

public class FeedRemovedEvent {

    private final String bookId;

    public FeedRemovedEvent(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getFeedId() {
        return getBookId();
    }
}

/*
 * Event wrapping a BookReadRecord and a refresh flag; getBookTitle and isRecommended read straight
 * from the record, so both throw NullPointerException when the event was built with a null record.
 */
package com.sollalix.zhuishushenqi.event;

import com.sollalix.zhuishushenqi.db.BookReadRecord;

public class FeedAddedEvent {

    private final BookReadRecord record;
    private final boolean refresh;

    public FeedAddedEvent(BookReadRecord record, boolean refresh) {
        this.record = record;
        this.refresh = refresh;
    }

    public BookReadRecord getRecord() {
        return record;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public String getBookTitle() {
        return record.getTitle();
    }

    public boolean isRecommended() {
        return record.isRecommended();
    }
}

/*
 * Event with one changed flag; shouldRefresh returns that flag, so it and isChanged always agree.
 */
package com.sollalix.zhuishushenqi.event;

public class BookCityRefreshEvent {

    private final boolean changed;

    public BookCityRefreshEvent(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean shouldRefresh() {
        return isChanged();
    }
}

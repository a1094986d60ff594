/*
 * Event carrying a single immutable int type code and nothing else.
 */
package com.sollalix.zhuishushenqi.event;

public class BookChangedEvent {

    private final int type;

    public BookChangedEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

/*
 * Event carrying one immutable count of chapters bought in a batch.
 */
package com.sollalix.zhuishushenqi.event;

public class BatchBoughtCountEvent {

    private final int count;

    public BatchBoughtCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}

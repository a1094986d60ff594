/*
 * Event carrying one int position, fixed at construction, and nothing else.
 */
package com.sollalix.zhuishushenqi.event;

public class FontStateEvent {

    private final int position;

    public FontStateEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}

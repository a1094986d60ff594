/*
 * Event carrying one refresh flag, fixed at construction, and nothing else.
 */
package com.sollalix.zhuishushenqi.event;

public class WelfareRefreshEvent {

    private final boolean refresh;

    public WelfareRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}

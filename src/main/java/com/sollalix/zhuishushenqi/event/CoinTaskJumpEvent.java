/*
 * Event carrying the index of the tab to jump to, fixed at construction.
 */
package com.sollalix.zhuishushenqi.event;

public class CoinTaskJumpEvent {

    private final int tabIndex;

    public CoinTaskJumpEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }
}

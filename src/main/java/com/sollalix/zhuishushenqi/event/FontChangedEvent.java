package com.sollalix.zhuishushenqi.event;

/**
 * The reader's page mode ("vertical", "slide" or "none") was changed.
 */
public class FontChangedEvent {
    private String pageMode;

    public String getPageMode() {
        return pageMode;
    }

    public void setPageMode(String pageMode) {
        this.pageMode = pageMode;
    }
}

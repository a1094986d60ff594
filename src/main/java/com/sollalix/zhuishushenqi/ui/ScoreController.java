package com.sollalix.zhuishushenqi.ui;

public final class ScoreController {

    /**
     * Confirm callback of a dialog with a check box; gets the box's state.
     */
    public interface ShelfRefreshListener {
        void onRefresh(boolean checked);
    }
}

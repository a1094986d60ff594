/*
 * Activity event listener that passes each event to ReaderSlideEndPageActivity.handleSlideEnd for
 * its activity.
 */
package com.sollalix.zhuishushenqi.ui;

final class ReaderSlideEndListener implements BaseActivity.ActivityEventListener {
    private ReaderSlideEndPageActivity activity;

    ReaderSlideEndListener(ReaderSlideEndPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent() {
        ReaderSlideEndPageActivity.handleSlideEnd(this.activity);
    }
}

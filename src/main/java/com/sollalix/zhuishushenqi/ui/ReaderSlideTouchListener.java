/*
 * Touch handler for ReaderSlideEndPageActivity. A short tap on a page other than the current one
 * jumps the pager to that page, and every other touch is passed to the pager.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.MotionEvent;
import android.view.View;

final class ReaderSlideTouchListener implements View.OnTouchListener {
    private ReaderSlideEndPageActivity activity;
    /**
     * Set on ACTION_DOWN and read on ACTION_UP, so it holds the starting x of the current gesture.
     */
    private float downX;

    ReaderSlideTouchListener(ReaderSlideEndPageActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }

        // A tap that barely moved selects the touched page
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float currentX = event.getX();
            // Movement under 20 counts as a tap. Down at 100 and up at 115 moves 15 and is a tap;
            // up at 130 is not, and it reaches the pager as a swipe.
            if (Math.abs(currentX - downX) < 20) {

                View view = ReaderSlideEndPageActivity.findTouchedView(this.activity,
                        event);
                if (view != null) {
                    int position = this.activity.pageAdapter.indexOfView(view);
                    if (position != this.activity.pager.getCurrentItem()) {
                        this.activity.pager.setCurrentItem(position);
                        return true;
                    }
                }
            }
        }

        return this.activity.pager.dispatchTouchEvent(event);
    }
}

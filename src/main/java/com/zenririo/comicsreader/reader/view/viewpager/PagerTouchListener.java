/*
 * Measures the horizontal travel of each touch gesture in raw screen pixels. When the finger lifts
 * after moving more than 50 pixels, it reports a swipe to the SwipeListener. It always returns
 * false, so the ViewPager still receives every event and pages as usual.
 */
package com.zenririo.comicsreader.reader.view.viewpager;

import android.view.MotionEvent;
import android.view.View;

public final class PagerTouchListener implements View.OnTouchListener {
    private float downX = 0;
    private float upX = 0;
    private SwipeListener swipeListener;

    public final void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getRawX();
                // Resetting upX makes a tap without movement give a delta of 0.
                upX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                upX = motionEvent.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                if (swipeListener != null) {
                    float deltaX = upX - downX;
                    // 移动距离大于50像素时即认为是滑动
                    if (Math.abs(deltaX) > 50) {
                        // Moving right maps to 2, previous: down 100 and up 180 gives 80, so 2,
                        // while down 300 and up 200 gives -100, so 1.
                        int direction = deltaX > 0 ? 2 : 1;
                        swipeListener.onSwipe(true, direction);
                    }
                }
                break;
        }
        return false;
    }

    public interface SwipeListener {
        /**
         * 滑动底层view回调
         * @param swipe    是否为滑动类型的动作
         *                 {@code true-滑动动作}
         * @param turnPageDirection  OnSwipe的方向
         *                 {@code 1-next page翻下一页操作}
         *                 {@code 2-prev page翻上一页操作}
         */
        void onSwipe(boolean swipe, int turnPageDirection);
    }

}

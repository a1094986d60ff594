/*
 * dispatchTouchEvent records where each touch went down and up, and the page showing at the down,
 * before any child sees the event. onTouchEvent uses those points to tell a tap from a swipe. A
 * swipe that left the pager on the same page, mostly along the paging axis, at the first or last
 * page, calls the PageTurnListener. isVertical and onTap can be overridden by subclasses; here the
 * axis is horizontal and a tap does nothing.
 */
package com.sollalix.zhuishushenqi.reader;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The reader's pager. Beside the pages it reports taps (touches that no page button took) and
 * turns past either end: a swipe backwards on the first page or forwards on the last one. A
 * disabled pager takes taps only.
 */
public class ReaderViewPager extends ViewPager {
    private final int touchSlop;
    /**
     * The listener type is VerticalViewPager's, so both pagers can report end turns to the same
     * listener.
     */
    private VerticalViewPager.PageTurnListener pageTurnListener;
    private float downX;
    private float downY;
    private float upX;
    private float upY;
    private int downItem;

    public ReaderViewPager(Context context) {
        this(context, null);
    }

    public ReaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's scaled touch slop, in pixels, under which a movement still counts as a
        // tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Wraps the listener so callers implement only page selection and scroll state. onPageScrolled
     * is dropped.
     */
    public void addPageChangeListener(final OnPageChangeListener listener) {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    public void setPageTurnListener(VerticalViewPager.PageTurnListener listener) {
        this.pageTurnListener = listener;
    }

    boolean isVertical() {
        return false;
    }

    void onTap(float x, float y) {
    }

    final void turnPrevious() {
        if (pageTurnListener != null) {
            pageTurnListener.onPreviousPage();
        }
    }

    final void turnNext() {
        if (pageTurnListener != null) {
            pageTurnListener.onNextPage();
        }
    }

    final int pageCount() {
        return getAdapter() != null ? getAdapter().getCount() : 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded here because dispatch sees every event, even those a child consumes, while
        // onTouchEvent may never receive the down.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            downItem = getCurrentItem();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            upX = ev.getX();
            upY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled pager never intercepts, so drags stay with the pages.
        return isEnabled() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            // For example, on this horizontal pager a down at x 100 and an up at x 300 give along
            // 200. At page 0 that is a backwards swipe, and turnPrevious runs.
            float along = isVertical() ? upY - downY : upX - downX;
            float across = isVertical() ? upX - downX : upY - downY;
            if (Math.abs(along) < touchSlop && Math.abs(across) < touchSlop) {
                onTap(downX, downY);
            } else if (isEnabled() && getCurrentItem() == downItem && Math.abs(along) > Math.abs(across)) {
                if (along > 0 && downItem == 0) {
                    turnPrevious();
                } else if (along < 0 && downItem == pageCount() - 1) {
                    turnNext();
                }
            }
        }
        // A disabled pager consumes the event without scrolling, so taps still arrive.
        if (!isEnabled()) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}

/*
 * Touches reach the pager with their axes exchanged and rescaled to the view's size, and each
 * event is put back afterwards; the page transformer replaces the pager's sideways placement with
 * a vertical one.
 */
package com.sollalix.zhuishushenqi.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pager turned on its side: pages move up and down. It hands the pager's touch handling
 * events with x and y swapped, and places each page below the one before.
 */
public class VerticalViewPager extends ReaderViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // At position 1 a page is moved left by one width, which cancels the pager's side-by-side
        // offset, and down by one height; at position -1 it goes up instead.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
    }

    @Override
    boolean isVertical() {
        return true;
    }

    private MotionEvent swap(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // On a 1080x1920 view, (108, 1440) becomes (1440/1920*1080, 108/1080*1920) = (810,
            // 192); a view with no size yet leaves the event unchanged, which avoids dividing by
            // zero.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swap(ev));
        // setLocation changes the event in place, so a second swap restores the caller's
        // coordinates: (810, 192) maps back to (108, 1440).
        swap(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(swap(ev));
        swap(ev);
        return handled;
    }

    public interface PageTurnListener {
        void onPreviousPage();

        void onNextPage();
    }
}

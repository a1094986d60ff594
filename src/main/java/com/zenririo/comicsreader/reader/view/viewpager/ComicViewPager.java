package com.zenririo.comicsreader.reader.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zenririo.comicsreader.listener.SingleTapListener;

/**
 * The paged reader. A tap that no page takes (an empty chapter) still reaches the tap listener,
 * and a pinch that the pager's own touch handling can't follow is dropped instead of crashing it.
 */
public class ComicViewPager extends ViewPager {
    private SingleTapListener singleTapListener;
    private final GestureDetector tapDetector;

    public ComicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return singleTapListener != null && singleTapListener.onSingleTapUp(e);
            }
        });
    }

    public void setSingleTapListener(SingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}

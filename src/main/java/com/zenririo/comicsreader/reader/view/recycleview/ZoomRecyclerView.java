package com.zenririo.comicsreader.reader.view.recycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenririo.comicsreader.listener.SingleTapListener;

/**
 * The vertical page list. With scaling on, its touches also go to a ZoomGestureHandler (pinch,
 * double tap, pan while zoomed, single taps for the tap listener), whose zoom and pan are applied
 * to the canvas the pages are drawn on.
 */
public class ZoomRecyclerView extends RecyclerView {
    private final ZoomGestureHandler zoomHandler;
    private boolean supportScale;
    private SingleTapListener singleTapListener;
    private boolean downSeen;

    public ZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomHandler = new ZoomGestureHandler(this);
    }

    public void setSupportScale(boolean supportScale) {
        this.supportScale = supportScale;
    }

    public void setSingleTapListener(SingleTapListener singleTapListener) {
        this.singleTapListener = singleTapListener;
    }

    public SingleTapListener getSingleTapListener() {
        return singleTapListener;
    }

    public float getContentWidth() {
        return getWidth();
    }

    public float getContentHeight() {
        return getHeight();
    }

    /**
     * The zoom handler tracks the pointer it saw go down, so a gesture the list took over from a
     * page (its down went to the page) isn't handed to it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN)
            downSeen = true;
        if (supportScale && downSeen)
            zoomHandler.handleTouch(e);
        if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL)
            downSeen = false;
        return super.onTouchEvent(e);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!supportScale) {
            super.dispatchDraw(canvas);
            return;
        }
        zoomHandler.applyZoom(canvas);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}

/*
 * Turns a horizontal SeekBar on its side: the measure and size callbacks swap width and height so
 * the parent lays out a horizontal bar, and onDraw rotates the canvas to show it upright. Touches
 * are handled here instead of by the parent, mapping the finger's y to progress and calling the
 * stored listener's start and stop callbacks around each drag.
 */
package com.sollalix.zhuishushenqi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar drawn and dragged from bottom (0) to top (max).
 */
public class VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        // Kept locally because onTouchEvent fires the start and stop callbacks itself; the parent
        // is given it too.
        this.listener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Height is passed as width so the parent sizes its track along this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The parent measured with swapped specs; swapping its result back yields a tall, narrow
        // view.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the -90 degree rotation, shifting by -height puts the parent's left end (progress
        // 0) at the bottom and its right end at the top.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Reruns the swapped size pass after every progress change so the parent works in the
        // rotated dimensions.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled())
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null)
                    listener.onStartTrackingTouch(this);
                setPressed(true);
                setProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setProgressFromTouch(event);
                setPressed(false);
                if (listener != null)
                    listener.onStopTrackingTouch(this);
                break;
        }
        return true;
    }

    private void setProgressFromTouch(MotionEvent event) {
        if (getHeight() <= 0)
            return;
        // y grows downward, so progress is inverted: with max 100 and height 200, y 50 gives 100 -
        // 25 = 75.
        int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
        // A finger outside the view is clamped, e.g. y -10 would give 105 and is held at max.
        setProgress(Math.max(0, Math.min(getMax(), progress)));
    }
}

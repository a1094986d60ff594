/*
 * Draws five squares side by side, each painted grey and then overpainted gold across the part of
 * it the mark covers. setStarMark clamps and optionally rounds the mark, setIntegerMark rounds the
 * stored one, and both invalidate so onDraw repaints with the new value.
 */
package com.sollalix.zhuishushenqi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars filled up to a mark of 0 to 5; with integer marks on, the mark is rounded up to a
 * whole star.
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean integerMark;
    private float starMark;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        fullPaint.setColor(Color.parseColor("#FFB400"));
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
        if (integerMark)
            this.starMark = (float) Math.ceil(starMark);
        invalidate();
    }

    public void setStarMark(float mark) {
        // Clamps to 0..5 before rounding, so with integer marks 3.2 becomes 4 and 7 becomes 5.
        float value = Math.max(0f, Math.min(STAR_COUNT, mark));
        this.starMark = integerMark ? (float) Math.ceil(value) : value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / (float) STAR_COUNT;
        // Each square is 80% of the smaller of cell width and view height, centred in its cell.
        float size = Math.min(cell, getHeight()) * 0.8f;
        float top = (getHeight() - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = i * cell + (cell - size) / 2;
            canvas.drawRect(left, top, left + size, top + size, emptyPaint);
            // Share of square i to fill: with mark 2.5, squares 0 and 1 get 1, square 2 gets 0.5,
            // and squares 3 and 4 get 0.
            float fill = Math.max(0f, Math.min(1f, starMark - i));
            if (fill > 0)
                canvas.drawRect(left, top, left + size * fill, top + size, fullPaint);
        }
    }
}

/*
 * Abstract Shape base that stores fill mode, color and stroke width, and turns draw into a fixed
 * sequence. It skips drawing when nothing visible could result, configures the shared Paint, hands
 * the geometry to drawContent, and then resets the Paint. Subclasses re-expose the setters with
 * their own return type so the calls can be chained.
 */
package com.cyvenor.loginlib.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.app.BaseApplication;

public abstract class BaseShape extends Shape {

    protected boolean filled = true;
    protected int color = Color.TRANSPARENT;
    /**
     * Read from the dp_1 dimension through the application context when the field initialises, so
     * BaseApplication's context must already exist before any shape is constructed.
     */
    protected int strokeWidth = BaseApplication.getContext()
            .getResources().getDimensionPixelSize(R.dimen.dp_1);

    protected BaseShape setFilled(boolean filled) {
        this.filled = filled;
        return this;
    }

    protected BaseShape setColor(int color) {
        this.color = color;
        return this;
    }

    protected BaseShape setStrokeWidth(int strokeWidth) {
        // Negative widths become 0; an outline (filled false) with width 0 is then skipped
        // entirely by draw.
        this.strokeWidth = strokeWidth < 0 ? 0 : strokeWidth;
        return this;
    }

    @Override
    public final void draw(Canvas canvas, Paint paint) {
        if (!filled && strokeWidth <= 0) {
            return;
        }
        float width = getWidth(), height = getHeight();
        if (Float.compare(width, 0) <= 0 || Float.compare(height, 0) <= 0) {
            return;
        }
        try {
            // Resetting first keeps earlier settings on the shared Paint from leaking in; the
            // finally reset hands it back clean even if drawContent throws.
            paint.reset();
            paint.setFlags(paint.getFlags() | Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);
            drawContent(canvas, paint);
        } finally {
            paint.reset();
        }
    }

    /**
     * Called only with positive bounds and a Paint already set up, which implementations may
     * adjust further, such as narrowing the stroke width.
     */
    protected abstract void drawContent(Canvas canvas, Paint paint);
}

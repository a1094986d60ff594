/*
 * Draws a circle centred in the bounds with its diameter set by the shorter side, either filled or
 * as an outline; the setters narrow the return type for chaining.
 */
package com.cyvenor.loginlib.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 画圆
 */
public final class CircleShape extends BaseShape {

    @Override
    public CircleShape setFilled(boolean filled) {
        return (CircleShape) super.setFilled(filled);
    }

    @Override
    public CircleShape setColor(int color) {
        return (CircleShape) super.setColor(color);
    }

    @Override
    protected void drawContent(Canvas canvas, Paint paint) {
        float width = getWidth(), height = getHeight();
        float strokeWidth = 0;
        if (!filled) {
            // Caps the stroke at half the shorter side, e.g. 40x20 bounds with stroke 30 gives
            // min(30, 20, 10) = 10.
            strokeWidth = Math.min(this.strokeWidth, Math.min(width / 2f, height / 2f));
            paint.setStrokeWidth(strokeWidth);
        }
        // Subtracting the stroke keeps the centred stroke inside the bounds: 40x20 with stroke 2
        // gives radius (20-2)/2 = 9, so the outer edge reaches 10.
        canvas.drawCircle(width / 2f, height / 2f,
                (Math.min(width, height) - strokeWidth) / 2f, paint);
    }
}

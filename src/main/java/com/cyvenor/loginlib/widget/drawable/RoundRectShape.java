/*
 * Draws a rectangle with optional rounding on each corner, either filled or as an outline. The
 * radius and stroke are clamped to the bounds. Rounded outlines are built as a clockwise Path
 * inset by half the stroke width, so the centred stroke stays within the bounds.
 */
package com.cyvenor.loginlib.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * 画圆角矩形
 */
public final class RoundRectShape extends BaseShape {

    /**
     * The maximum default clamps to half the shorter side at draw time, giving capsule ends unless
     * setRadius is called.
     */
    private int radius = Integer.MAX_VALUE;
    private boolean topLeftRounded = true;
    private boolean bottomLeftRounded = true;
    private boolean topRightRounded = true;
    private boolean bottomRightRounded = true;

    @Override
    public RoundRectShape setFilled(boolean filled) {
        return (RoundRectShape) super.setFilled(filled);
    }

    @Override
    public RoundRectShape setColor(int color) {
        return (RoundRectShape) super.setColor(color);
    }

    @Override
    public RoundRectShape setStrokeWidth(int strokeWidth) {
        return (RoundRectShape) super.setStrokeWidth(strokeWidth);
    }

    public RoundRectShape setRadius(int radius) {
        // Negative radii become 0, which draws square corners.
        this.radius = radius < 0 ? 0 : radius;
        return this;
    }

    public RoundRectShape setRoundedCorners(boolean topLeftRounded,
                                             boolean bottomLeftRounded,
                                             boolean topRightRounded,
                                             boolean bottomRightRounded) {
        this.topLeftRounded = topLeftRounded;
        this.bottomLeftRounded = bottomLeftRounded;
        this.topRightRounded = topRightRounded;
        this.bottomRightRounded = bottomRightRounded;
        return this;
    }

    @Override
    protected void drawContent(Canvas canvas, Paint paint) {
        float width = getWidth(), height = getHeight();
        float strokeWidth = 0;
        if (!filled) {
            strokeWidth = Math.min(this.strokeWidth, Math.min(width / 2f, height / 2f));
        }
        // Always set, so filled shapes use 0 instead of the width BaseShape applied.
        paint.setStrokeWidth(strokeWidth);

        // Example: 100x30 bounds with the default radius give min(MAX, 50, 15) = 15.
        float radius = Math.min(this.radius, Math.min(width / 2f, height / 2f));
        // 圆角须大于线宽
        radius = Float.compare(radius, strokeWidth) > 0 ? radius : 0;
        if (Float.compare(radius, 0) <= 0) {
            // 非圆角，直接画直角矩形
            canvas.drawRect(new RectF(0, 0, width, height), paint);
            return;
        }

        // 线的中间位置
        float centralLineGap = strokeWidth / 2f;
        // 圆角直径
        float diameter = radius * 2;
        Path path = new Path();
        if (topLeftRounded) {
            // On an empty path, arcTo starts at the arc's start point; sweeping from 180 to 270
            // degrees traces the top-left corner from the left edge up to the top edge.
            path.arcTo(new RectF(
                            centralLineGap, centralLineGap,
                            diameter - centralLineGap, diameter - centralLineGap),
                    180, 90);
        } else {
            path.moveTo(centralLineGap, centralLineGap);
        }
        // Runs along the top edge toward the top-right corner; a following arcTo bridges any small
        // gap to its start point with a straight segment.
        path.lineTo(width - radius + centralLineGap, centralLineGap);

        if (topRightRounded) {
            path.arcTo(new RectF(
                            width - diameter + centralLineGap, centralLineGap,
                            width - centralLineGap, diameter - centralLineGap),
                    270, 90);
        } else {
            // Square corner: goes straight to the inset top-right point.
            path.lineTo(width - centralLineGap, centralLineGap);
        }
        path.lineTo(width - centralLineGap, height - radius + centralLineGap);

        if (bottomRightRounded) {
            path.arcTo(new RectF(
                            width - diameter + centralLineGap, height - diameter + centralLineGap,
                            width - centralLineGap, height - centralLineGap),
                    0, 90);
        } else {
            path.lineTo(width - centralLineGap, height - centralLineGap);
        }
        // Runs back along the bottom edge toward the bottom-left corner.
        path.lineTo(radius - centralLineGap, height - centralLineGap);

        if (bottomLeftRounded) {
            path.arcTo(new RectF(
                            centralLineGap, height - diameter + centralLineGap,
                            diameter - centralLineGap, height - centralLineGap),
                    90, 90);
        } else {
            path.lineTo(centralLineGap, height - centralLineGap);
        }
        // Closing joins the bottom-left corner back to the starting point on the left edge.
        path.close();

        canvas.drawPath(path, paint);
    }
}

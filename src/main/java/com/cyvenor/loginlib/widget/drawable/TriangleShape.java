/*
 * Draws an isosceles triangle pointing up, down, left or right. The apex sits at the midpoint of
 * one edge and the base spans the whole opposite edge. Shapes start as outlines pointing up, and
 * drawContent builds a Path from the chosen direction.
 */
package com.cyvenor.loginlib.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 画三角形
 */
public final class TriangleShape extends BaseShape {

    /**
     * Plain int constants; the source-retained Type annotation only marks parameters and fields
     * and does not restrict their values.
     */
    public static final class Direction {
        public static final int UP = 0;
        public static final int DOWN = 1;
        public static final int LEFT = 2;
        public static final int RIGHT = 3;

        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {}
    }

    private @Direction.Type int direction = Direction.UP;

    public TriangleShape() {
        // Starts as an outline drawn with BaseShape's default stroke width.
        setFilled(false);
    }

    @Override
    public TriangleShape setColor(int color) {
        return (TriangleShape) super.setColor(color);
    }

    @Override
    public TriangleShape setStrokeWidth(int strokeWidth) {
        return (TriangleShape) super.setStrokeWidth(strokeWidth);
    }

    /**
     * Any int is accepted; values outside the four constants leave the path empty, so nothing is
     * drawn.
     */
    public TriangleShape setDirection(@Direction.Type int direction) {
        this.direction = direction;
        return this;
    }

    @Override
    protected void drawContent(Canvas canvas, Paint paint) {
        float width = getWidth(), height = getHeight();
        if (Float.compare(width, 0) <= 0 || Float.compare(height, 0) <= 0) {
            return;
        }
        float halfWidth = width / 2f, halfHeight = height / 2f;
        Path path = new Path();
        // Example for LEFT with 20x10 bounds: the points are (20,0), (0,5), (20,10), so the apex
        // touches the left edge.
        switch (direction) {
            case Direction.LEFT:
                path.moveTo(width, 0);
                path.lineTo(0, halfHeight);
                path.lineTo(width, height);
                break;
            case Direction.RIGHT:
                path.moveTo(0, 0);
                path.lineTo(width, halfHeight);
                path.lineTo(0, height);
                break;
            case Direction.UP:
                path.moveTo(0, height);
                path.lineTo(halfWidth, 0);
                path.lineTo(width, height);
                break;
            case Direction.DOWN:
                path.moveTo(0, 0);
                path.lineTo(halfWidth, height);
                path.lineTo(width, 0);
                break;
            // An unknown direction adds no points, so drawPath draws nothing.
            default:
                break;
        }
        canvas.drawPath(path, paint);
    }
}

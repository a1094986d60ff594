/*
 * One matrix, transform, holds scale and pan and is applied to the canvas in onDraw. Each gesture
 * update rebuilds it from gestureStart, the snapshot taken when GestureStats reports a start, so
 * updates do not compound. Every change goes through limit(), which keeps the scale at least 1 and
 * shifts the content so no edge leaves a gap inside the view. onTouchEvent feeds the tap detector,
 * if set, then GestureStats, and always returns true so this view receives the whole gesture.
 */
package com.zenririo.comicsreader.reader.view.zoomable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.drawee.view.DraweeView;
import com.zenririo.comicsreader.reader.view.zoomable.gestures.GestureStats;
import com.zenririo.comicsreader.reader.view.zoomable.gestures.PointerTracker;

/**
 * A page image that zooms: a two-finger pinch scales it about the fingers (1x to 3x), one finger
 * pans it while zoomed, and the tap listener's double tap toggles the zoom. While zoomed the view
 * keeps its touches from the pager, so panning doesn't turn the page.
 */
public class ZoomableDraweeView extends DraweeView implements GestureStats.GestureStatsListener {
    /**
     * Caps pinch updates only; zoomTo does not check its scale against this.
     */
    private static final float MAX_SCALE = 3f;

    private final Matrix transform = new Matrix();
    private final Matrix gestureStart = new Matrix();
    private final GestureStats gestureStats = new GestureStats(new PointerTracker());
    private GestureDetector tapDetector;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureStats.setListener(this);
    }

    /**
     * Until this is called, no taps are detected.
     */
    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        tapDetector = new GestureDetector(getContext(), listener);
    }

    public float getScale() {
        float[] values = new float[9];
        transform.getValues(values);
        // Every scale in this class is uniform, so the X scale stands for both axes.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Scales to the given factor about the point (view coordinates).
     */
    public void zoomTo(float scale, float x, float y) {
        // Example: at scale 1.5, zoomTo(3, x, y) post-scales by 2 about (x, y). A target below 1
        // ends in a reset inside limit.
        float factor = scale / getScale();
        transform.postScale(factor, factor, x, y);
        limit();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tapDetector != null)
            tapDetector.onTouchEvent(event);
        gestureStats.onTouchEvent(event);
        // Above 1.01, or with two or more fingers down, the parent may not intercept, so a pan or
        // pinch is not taken for a swipe.
        if ((getScale() > 1.01f || event.getPointerCount() > 1) && getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public void onGestureStart(GestureStats stats) {
        gestureStart.set(transform);
    }

    @Override
    public void onGestureUpdate(GestureStats stats) {
        // Each update starts from the gesture-start snapshot, then applies the current factor and
        // delta.
        transform.set(gestureStart);
        float factor = stats.getScaleFactor();
        if (!Float.isNaN(factor) && !Float.isInfinite(factor) && factor > 0) {
            // Clamps the result to 1..3. Example: snapshot scale 2 with factor 2 wants 4, is
            // capped to 3, and the factor becomes 1.5. NaN, infinite or non-positive factors skip
            // scaling.
            float scale = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
            factor = scale / getScale();
            transform.postScale(factor, factor, stats.getAverageStartX(), stats.getAverageStartY());
        }
        // Pans only while zoomed, so at 1x a one-finger drag changes nothing.
        if (getScale() > 1.01f)
            transform.postTranslate(stats.getDeltaX(), stats.getDeltaY());
        limit();
        invalidate();
        stats.commitPositions();
    }

    @Override
    public void onGestureEnd(GestureStats stats) {
    }

    /** Keeps the zoomed page covering the view: no edge moves inside it. */
    private void limit() {
        // Below 1, the matrix returns to identity rather than being scaled back up.
        if (getScale() < 1f) {
            transform.reset();
            return;
        }
        // Maps the view's rectangle through the matrix to find the content's edges. Example: width
        // 1000 at scale 2 about the centre gives left -500 and right 1500; after a pan of +600,
        // left is 100, so dx is -100.
        RectF bounds = new RectF(0, 0, getWidth(), getHeight());
        transform.mapRect(bounds);
        float dx = bounds.left > 0 ? -bounds.left : (bounds.right < getWidth() ? getWidth() - bounds.right : 0);
        float dy = bounds.top > 0 ? -bounds.top : (bounds.bottom < getHeight() ? getHeight() - bounds.bottom : 0);
        transform.postTranslate(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring around concat keeps the transform from affecting later drawing on
        // this canvas.
        int saved = canvas.save();
        canvas.concat(transform);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}

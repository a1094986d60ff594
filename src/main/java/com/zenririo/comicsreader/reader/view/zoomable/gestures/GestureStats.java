/*
 * Turns the raw pointer positions kept by a PointerTracker into gesture values: average start and
 * last positions, pan deltas and a two-finger scale factor. The constructor registers this object
 * as the tracker's listener. It relays down, move and up as start, update and end, passing itself
 * so the listener can query values. Every value is computed on demand from the tracker's arrays,
 * so it changes with each touch event the tracker handles.
 */
package com.zenririo.comicsreader.reader.view.zoomable.gestures;

import android.view.MotionEvent;

/**
 * Tracks gestures and notifies a listener when tracked gestures happen.
 */
public final class GestureStats implements PointerTracker.PointerListener {

    private final PointerTracker tracker;

    private GestureStatsListener listener = null;

    /**
     * Replaces any listener already set on the tracker, so one tracker feeds only the last
     * GestureStats built on it.
     */
    public GestureStats(PointerTracker tracker) {
        this.tracker = tracker;
        tracker.setListener(this);
    }

    public final void setListener(GestureStatsListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onPointersDown() {
        if (listener != null) {
            listener.onGestureStart(this);
        }
    }

    @Override
    public final void onPointersMove() {
        if (listener != null) {
            listener.onGestureUpdate(this);
        }
    }

    @Override
    public final void onPointersUp() {
        if (listener != null) {
            listener.onGestureEnd(this);
        }
    }

    public final void reset() {
        tracker.reset();
    }

    public final void commitPositions() {
        tracker.commitPositions();
    }

    public final boolean onTouchEvent(MotionEvent event) {
        return tracker.onTouchEvent(event);
    }

    /**
     * Averages the first count entries; with no pointers it returns 0 instead of dividing by zero.
     */
    private static float average(float[] values, int count) {
        float sum = 0;
        for (int i = 0; i < count; i++) {
            sum += values[i];
        }
        return count > 0 ? sum / count : 0.0f;
    }

    public final float getAverageStartX() {
        return average(tracker.getDownX(), tracker.getPointerCount());
    }

    public final float getAverageStartY() {
        return average(tracker.getDownY(), tracker.getPointerCount());
    }

    public final float getAverageLastX() {
        return average(tracker.getLastX(), tracker.getPointerCount());
    }

    public final float getAverageLastY() {
        return average(tracker.getLastY(), tracker.getPointerCount());
    }

    /**
     * Example: start x of 100 and 200 and last x of 130 and 230 give averages of 150 and 180, so
     * the delta is 30.
     */
    public final float getDeltaX() {
        return average(tracker.getLastX(), tracker.getPointerCount())
                - average(tracker.getDownX(), tracker.getPointerCount());
    }

    public final float getDeltaY() {
        return average(tracker.getLastY(), tracker.getPointerCount())
                - average(tracker.getDownY(), tracker.getPointerCount());
    }

    /**
     * Uses only the first two slots. Example: fingers that started 100 apart and are now 150 apart
     * give 1.5; fewer than two pointers give 1.
     */
    public final float getScaleFactor() {
        int count = tracker.getPointerCount();
        if (count < 2) {
            return 1.0f;
        }
        float startDx = tracker.getDownX()[1] - tracker.getDownX()[0];
        float startDy = tracker.getDownY()[1] - tracker.getDownY()[0];
        float lastDx = tracker.getLastX()[1] - tracker.getLastX()[0];
        float lastDy = tracker.getLastY()[1] - tracker.getLastY()[0];
        float startDistance = (float) Math.hypot(startDx, startDy);
        return (float) Math.hypot(lastDx, lastDy) / startDistance;
    }

    public interface GestureStatsListener {
        void onGestureStart(GestureStats gestureStats);
        void onGestureUpdate(GestureStats gestureStats);
        void onGestureEnd(GestureStats gestureStats);
    }
}

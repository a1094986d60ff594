/*
 * Routes touch events from any view to the reader activity's static touch handler, along with the
 * gesture detector this listener was created with.
 */
package com.peltario.epubreader.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;

    private TouchListener(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public static View.OnTouchListener create(GestureDetector detector) {
        return new TouchListener(detector);
    }

    @Override public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Returning true marks the touch as consumed, and the view's own touch handling is then
        // skipped, so the activity's answer controls that.
        return CoreReaderActivity.onGlobalTouch(gestureDetector, view, motionEvent);
    }
}

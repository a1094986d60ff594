/*
 * Follows at most two pointers from MotionEvents, storing each slot's id, down position and last
 * position, and reports start, move and end to one PointerListener. A down or lift event re-reads
 * the remaining pointers and makes their current positions the new down positions. A lift also
 * ends tracking, and the next move with pointers left starts it again. The position arrays are
 * returned directly, so readers see them change in place.
 */
package com.zenririo.comicsreader.reader.view.zoomable.gestures;

import android.view.MotionEvent;

/**
 * Tracks multiple pointers and notifies when pointers touch a View or are
 * lifted.
 */
public final class PointerTracker {

    /**
     * -1 marks an empty slot.
     */
    private final int[] pointerIds = new int[2];

    private final float[] downX = new float[2];
    private final float[] downY = new float[2];
    private final float[] lastX = new float[2];
    private final float[] lastY = new float[2];

    private int pointerCount;
    private boolean isTracking;
    private PointerListener listener = null;

    public PointerTracker() {
        reset();
    }

    public final void setListener(PointerListener listener) {
        this.listener = listener;
    }

    public final void reset() {
        isTracking = false;
        pointerCount = 0;
        for (int i = 0; i < 2; i++) {
            pointerIds[i] = -1;
        }
    }

    /**
     * The isTracking guard makes onPointersDown fire once per gesture, even when several down or
     * move events arrive.
     */
    private void beginTracking() {
        if (isTracking) {
            return;
        }
        if (listener != null) {
            listener.onPointersDown();
        }
        isTracking = true;
    }

    private void endTracking() {
        if (!isTracking) {
            return;
        }
        isTracking = false;

        if (listener != null) {
            listener.onPointersUp();
        }
    }

    /**
     * Subtracts the lifting pointer, because an up event still counts it in getPointerCount.
     */
    private static int countActivePointers(MotionEvent event) {
        int pointerCount = event.getPointerCount();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
            pointerCount--;
        }
        return pointerCount;
    }

    /**
     * Fills the slots from the event's pointer indices, skipping the one being lifted. Example:
     * two pointers with index 1 lifting give slot 0 from index 0 and an empty slot 1, so
     * pointerCount is 1; three pointers with index 0 lifting fill the slots from indices 1 and 2.
     */
    private void updatePointers(MotionEvent event) {
        this.pointerCount = 0;
        for (int i = 0; i < 2; i++) {
            int pointerCount = event.getPointerCount();
            int index = i;
            int action = event.getActionMasked();
            int liftIndex = event.getActionIndex();
            // Skip over the pointer that is being lifted.
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && i >= liftIndex) {
                index++;
            }
            if (index >= pointerCount) {
                index = -1;
            }

            if (index == -1) {
                pointerIds[i] = -1;
            } else {
                pointerIds[i] = event.getPointerId(index);
                downX[i] = event.getX(index);
                downY[i] = event.getY(index);
                lastX[i] = downX[i];
                lastY[i] = downY[i];
                this.pointerCount++;
            }
        }
    }

    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                int activePointers = countActivePointers(event);

                updatePointers(event);
                // When a second finger lands, tracking is already on, so no new start is sent, yet
                // both slots' down positions were just reset to where the fingers are now.
                if (activePointers > 0) {
                    beginTracking();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < 2; i++) {
                    int pointerIndex = event.findPointerIndex(pointerIds[i]);
                    if (pointerIndex != -1) {
                        lastX[i] = event.getX(pointerIndex);
                        lastY[i] = event.getY(pointerIndex);
                    }
                }
                // Restarts tracking after a lift that left pointers down, so the remaining finger
                // begins a new gesture from the positions updatePointers stored.
                if (!isTracking && pointerCount > 0) {
                    beginTracking();
                }
                if (isTracking && listener != null) {
                    listener.onPointersMove();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                endTracking();
                reset();
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                countActivePointers(event);

                updatePointers(event);
                endTracking();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Ends and restarts the gesture around copying last into down, so the listener sees end then
     * start, and deltas read zero afterward.
     */
    public final void commitPositions() {
        if (!isTracking) {
            return;
        }

        endTracking();
        for (int i = 0; i < 2; i++) {
            downX[i] = lastX[i];
            downY[i] = lastY[i];
        }
        beginTracking();
    }

    public final int getPointerCount() {
        return pointerCount;
    }

    public final float[] getDownX() {
        return downX;
    }

    public final float[] getDownY() {
        return downY;
    }

    public final float[] getLastX() {
        return lastX;
    }

    public final float[] getLastY() {
        return lastY;
    }

    public interface PointerListener {

        void onPointersDown();

        void onPointersUp();

        void onPointersMove();

    }
}

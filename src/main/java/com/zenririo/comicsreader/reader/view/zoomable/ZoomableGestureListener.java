package com.zenririo.comicsreader.reader.view.zoomable;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Taps on a zoomable page: a double tap zooms to 2x about the tap, or back to 1x when zoomed.
 */
public class ZoomableGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ZoomableDraweeView draweeView;

    public ZoomableGestureListener(ZoomableDraweeView draweeView) {
        this.draweeView = draweeView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        draweeView.zoomTo(draweeView.getScale() > 1.01f ? 1f : 2f, e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }
}

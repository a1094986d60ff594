/*
 * Callback for a single tap; returns whether the tap was consumed.
 */
package com.zenririo.comicsreader.listener;

import android.view.MotionEvent;

public interface SingleTapListener {
    boolean onSingleTapUp(MotionEvent e);
}

package com.sollalix.zhuishushenqi.ui.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that swallows all input on the view it is set on.
 */
final class HomeShelfTouchBlocker implements View.OnTouchListener
{
    HomeShelfTouchBlocker(final HomeShelfGridUIFragment fragment) {
    }
    
    // Consumes every touch so the views underneath never receive it.
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        return true;
    }
}

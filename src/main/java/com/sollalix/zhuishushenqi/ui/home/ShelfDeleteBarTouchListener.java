package com.sollalix.zhuishushenqi.ui.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows touches on the delete bar so the list under it gets none.
 */
final class ShelfDeleteBarTouchListener implements View.OnTouchListener
{
    ShelfDeleteBarTouchListener(final HomeShelfFragment fragment) {
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        return true;
    }
}

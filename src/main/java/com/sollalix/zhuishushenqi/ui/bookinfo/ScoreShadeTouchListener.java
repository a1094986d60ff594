package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * The shade over the score takes every touch, so the score area beneath gets none.
 */
final class ScoreShadeTouchListener implements OnTouchListener {
    ScoreShadeTouchListener(NewBookInfoActivity activity) {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}

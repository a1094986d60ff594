package com.sollalix.zhuishushenqi.reader.cartoon;

import android.view.MotionEvent;

/**
 * What the reader does with a tap on the page.
 */
public interface ReaderTouchHandler {
    boolean onTouch(MotionEvent event);
}

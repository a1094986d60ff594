/*
 * Aligns the bookEditors text according to how many lines it wraps to.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.view.Gravity;

import com.sollalix.zhuishushenqi.util.DebugLogger;

/**
 *
 * description:　设置leftsummary的重力Runnable
 */
final class LineGravityTask implements Runnable {
    /**
     * 上下文对象持有
     */
    private NewBookInfoActivity activity;

    LineGravityTask(NewBookInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        int lineCount = this.activity.bookEditors.getLineCount();
        DebugLogger.log("Dalen", "lineCount =" + lineCount);
        // More than one line is left-aligned and vertically centred. One line, or zero lines when
        // the view has no layout yet, is centred both ways.
        if (lineCount > 1) {
            this.activity.bookEditors.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            return;
        } else {
            this.activity.bookEditors.setGravity(Gravity.CENTER);
            return;
        }
    }
}

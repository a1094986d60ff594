/*
 * Runs when the popup on ReaderSlideEndPageActivity closes. It sets the window alpha back to fully
 * opaque, adds FLAG_DIM_BEHIND, and writes the changed attributes back to the window.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.WindowManager;
import android.widget.PopupWindow;

final class ReaderSlideDismissListener implements PopupWindow.OnDismissListener {
    private ReaderSlideEndPageActivity activity;

    ReaderSlideDismissListener(ReaderSlideEndPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        WindowManager.LayoutParams lp = this.activity.getWindow()
                .getAttributes();
        lp.alpha = 1.0F;
        this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.activity.getWindow().setAttributes(lp);
    }
}

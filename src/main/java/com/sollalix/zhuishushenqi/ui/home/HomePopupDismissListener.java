/*
 * Resets the HomeActivity window's alpha to fully opaque when a popup window closes.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Restores the window alpha that showPopupMenu dimmed.
 */
final class HomePopupDismissListener implements PopupWindow.OnDismissListener
{
    private HomeActivity activity;

    HomePopupDismissListener(final HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        WindowManager.LayoutParams params = this.activity.getWindow().getAttributes();
        params.alpha = 1.0f;
        // The edited attributes only take effect once they are set back on the window.
        this.activity.getWindow().setAttributes(params);
    }
}

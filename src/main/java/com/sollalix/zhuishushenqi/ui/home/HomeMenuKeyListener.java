/*
 * Key listener that lets the hardware menu key close the activity's popup menu.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.KeyEvent;
import android.view.View;

final class HomeMenuKeyListener implements View.OnKeyListener
{
    private HomeActivity activity;
    
    HomeMenuKeyListener(final HomeActivity activity) {
        this.activity = activity;
    }
    
    // Handles the first press of the hardware menu key (82) only.
    @Override
    public final boolean onKey(final View view, final int n, final KeyEvent keyEvent) {
        // Action 0 is ACTION_DOWN, and a repeat count of 0 rules out auto-repeat, so holding the
        // key dismisses the menu once. Returning true consumes the event.
        if (keyEvent.getAction() == 0 && n == 82 && keyEvent.getRepeatCount() == 0) {
            this.activity.dismissPopupMenu();
            return true;
        }
        // Every other key or action is left for other handlers.
        return false;
    }
}

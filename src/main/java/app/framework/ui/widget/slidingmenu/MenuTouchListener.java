/*
 * Gives menu item views pressed feedback. It swaps their background to the style's pressed
 * resource on touch down and back to the normal one on up or cancel.
 */
package app.framework.ui.widget.slidingmenu;

import android.view.MotionEvent;
import android.view.View;

final class MenuTouchListener implements View.OnTouchListener {

    private SlidingMenu menu;

    MenuTouchListener(SlidingMenu menu) {
        this.menu = menu;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        int background = 0;

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                background = this.menu.style.pressedBackground;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                background = this.menu.style.normalBackground;
                break;

            default:
                return false;
        }

        v.setBackgroundResource(background);
        // Returning false on every path leaves the event unconsumed, so the view's own click
        // handling still runs.
        return false;
    }
}

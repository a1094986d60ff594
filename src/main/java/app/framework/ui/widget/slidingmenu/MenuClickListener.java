/*
 * Handles clicks on menu item views. It reads the MenuItem stored as the view's tag and, when both
 * it and the menu's adapter exist, posts a DelayedAction on the menu to run 500 ms later.
 */
package app.framework.ui.widget.slidingmenu;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {

    SlidingMenu menu;

    MenuClickListener(SlidingMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View v) {

        MenuItem item = (MenuItem)v.getTag();

        if (item == null)
            return;

        if (this.menu.adapter == null)
            return;

        MenuAdapter adapter = this.menu.adapter;

        this.menu.postDelayed(new DelayedAction(this, item), 500L);
    }
}

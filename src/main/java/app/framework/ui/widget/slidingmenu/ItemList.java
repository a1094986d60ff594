/*
 * Holds the menu's items in a list and provides their count and lookup by position.
 */
package app.framework.ui.widget.slidingmenu;

import java.util.ArrayList;

final class ItemList {

    private ArrayList<MenuItem> items = new ArrayList<>();

    final int size() {
        if (items == null)
            return 0;

        return this.items.size();
    }

    final MenuItem getItem(int position) {
        return this.items.get(position);
    }
}

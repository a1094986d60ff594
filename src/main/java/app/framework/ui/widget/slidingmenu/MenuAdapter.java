package app.framework.ui.widget.slidingmenu;

/**
 * The items of a SlidingMenu, and what a click on one does.
 */
public interface MenuAdapter {
    int getCount();

    MenuItem getItem(int position);

    void onItemTrigger(MenuItem item);
}

/*
 * Hands one menu item to onItemTrigger of the adapter reached through the click listener, when the
 * runnable runs.
 */
package app.framework.ui.widget.slidingmenu;

final class DelayedAction implements Runnable {

    private MenuClickListener listener;
    private MenuItem item;

    DelayedAction(MenuClickListener listener, MenuItem item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public final void run() {
        this.listener.menu.adapter.onItemTrigger(this.item);
    }
}

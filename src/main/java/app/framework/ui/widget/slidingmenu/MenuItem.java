package app.framework.ui.widget.slidingmenu;

/**
 * One entry of a SlidingMenu; its view carries it as the tag.
 */
public class MenuItem {
    public final int id;
    public final String text;

    public MenuItem(int id, String text) {
        this.id = id;
        this.text = text;
    }
}

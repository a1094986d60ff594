package m.framework.ui.widget.viewpager;

import android.view.View;
import android.view.ViewGroup;

/**
 * Pages of a {@link ViewPagerClassic}: all views are built when the adapter is set, and the
 * adapter hears each change of the current page.
 */
public abstract class PageAdapter {
    public abstract int getCount();

    public abstract View getView(int position, ViewGroup parent);

    public abstract void onScreenChange(int currentScreen, int lastScreen);
}

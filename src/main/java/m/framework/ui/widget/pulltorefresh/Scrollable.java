package m.framework.ui.widget.pulltorefresh;

/**
 * A body view of {@link PullToRefreshView}; ready while it is scrolled to its top, so a pull may
 * start.
 */
public interface Scrollable {
	boolean isReady();
}

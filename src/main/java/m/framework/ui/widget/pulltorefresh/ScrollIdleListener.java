package m.framework.ui.widget.pulltorefresh;

/**
 * Type of ListPullContent's osListener, which ListScrollListener checks when the list stops.
 */
public interface ScrollIdleListener {
}

/*
 * Receives scroll offsets, the vertical one first, then the horizontal one.
 */
package m.framework.ui.widget.pulltorefresh;

interface ScrollCallback {
	void onScrolled(int verticalOffset, int horizontalOffset);
}

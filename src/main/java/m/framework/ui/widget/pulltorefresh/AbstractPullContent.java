/*
 * Abstract pull-to-refresh content that also acts as an item adapter: subclasses supply the count,
 * items, ids and row views, report whether a fling is under way, and receive scroll updates.
 */
package m.framework.ui.widget.pulltorefresh;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractPullContent extends PullToRefreshAdapter{
	public abstract boolean isFling();
	public abstract void onScroll(Scrollable view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount);
	public abstract View getView(int position, View convertView, ViewGroup parent);
	public abstract Object getItem(int position);

	public AbstractPullContent(PullToRefreshView view) {
		super(view);
	}
	
	public abstract int getCount();
	
	public abstract long getItemId(int position);
}

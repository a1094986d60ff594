/*
 * Each of the four BaseAdapter methods passes its arguments unchanged to the content. The content
 * must therefore be non-null and able to answer any position below its own count.
 */
package m.framework.ui.widget.pulltorefresh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The list view's adapter; rows come from the ListPullContent.
 */
final class ListAdapter extends BaseAdapter {
	private ListPullContent content;

	ListAdapter(ListPullContent contentI) {
		content = contentI;
	}

	@Override
	public final int getCount() {
		return content.getCount();
	}

	@Override
	public final Object getItem(int position) {
		return content.getItem(position);
	}

	@Override
	public final long getItemId(int position) {
		return content.getItemId(position);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return content.getView(position, convertView, parent);
	}
}

/*
 * setDataSource wraps the source in a new GroupListAdapter on every call. The source answers
 * counts, views and items by group index and by child index within that group. The holder class
 * groups the views of one row.
 */
package m.framework.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list of groups, each a header row followed by its child rows.
 */
public class GroupListView extends ListView {

	public GroupListView(Context context) {
		super(context);
	}

	public GroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Each call replaces the adapter, so the list rebuilds entirely from the new source.
	 */
	public void setDataSource(GroupListDataSource source) {
		setAdapter(new GroupListAdapter(this, source));
	}

	public interface GroupListDataSource {
		int getGroupCount();

		int getChildCount(int group);

		View getGroupView(int group, View convertView, ViewGroup parent);

		View getChildView(int group, int child, View convertView, ViewGroup parent);

		Object getGroupItem(int group);

		Object getChildItem(int group, int child);
	}

	/**
	 * Row holder with slots for an enclosing layout, a group view and a child view.
	 */
	static final class GroupListItemHolder {
		LinearLayout layout;
		View groupView;
		View childView;
	}
}

/*
 * Flattens grouped data from a GroupListDataSource into one list: each group takes a header row
 * followed by one row per child. resolvePosition maps a flat index back to a group and a child,
 * and getView and getItem ask the source for the matching header or child. Recycled rows keep a
 * holder in their tag, so the source can reuse its earlier view.
 */
package m.framework.ui.widget.pulltorefresh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

final class GroupListAdapter extends BaseAdapter {
	private final GroupListView.GroupListDataSource source;

	GroupListAdapter(GroupListView groupListView, GroupListView.GroupListDataSource groupListDataSource) {
		this.source = groupListDataSource;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		int[] position = resolvePosition(index);
		int groupIndex = position[0];
		int childIndex = position[1];
		if (convertView == null) {
			GroupListView.GroupListItemHolder holder = new GroupListView.GroupListItemHolder();
			holder.layout = new LinearLayout(parent.getContext());
			// 1 is LinearLayout.VERTICAL.
			holder.layout.setOrientation(1);
			holder.layout.setTag(holder);
			// An index past the last row leaves groupIndex at -1, and an empty layout is returned.
			if (groupIndex >= 0) {
				if (childIndex == -1) {
					holder.groupView = source.getGroupView(groupIndex, null, parent);
					holder.layout.addView(holder.groupView);
				} else if (childIndex >= 0) {
					holder.childView = source.getChildView(groupIndex, childIndex, null, parent);
					holder.layout.addView(holder.childView);
				}
			}
			return holder.layout;
		}
		GroupListView.GroupListItemHolder holder = (GroupListView.GroupListItemHolder) convertView.getTag();
		if (groupIndex >= 0)
			if (childIndex == -1) {
				holder.groupView = source.getGroupView(groupIndex, holder.groupView, parent);
				// The row now shows a header, so any child view left from its earlier use is
				// removed.
				if (holder.childView != null)
					holder.layout.removeView(holder.childView);
			} else if (childIndex >= 0) {
				holder.childView = source.getChildView(groupIndex, childIndex, holder.childView, parent);
				if (holder.groupView != null)
					holder.layout.removeView(holder.groupView);
			}
		if (groupIndex >= 0) {
			// A view not yet in this row (new, or of the other kind) replaces what the row shows.
			View row = childIndex == -1 ? holder.groupView : holder.childView;
			if (row.getParent() != holder.layout) {
				holder.layout.removeAllViews();
				holder.layout.addView(row);
			}
		}
		return convertView;
	}

	@Override
	public final Object getItem(int index) {
		int[] position = resolvePosition(index);
		int groupIndex = position[0];
		int childIndex = position[1];
		Object item = null;
		if (groupIndex >= 0) {
			if (childIndex == -1)
				item = source.getGroupItem(groupIndex);
			else if (childIndex >= 0 )
				item = source.getChildItem(groupIndex, childIndex);
		}
		return item;
	}

	// maps a flat position to {group index, child index}; child index -1 is the group header
	private int[] resolvePosition(int index) {
		// {-1, -2} remains when the index is at or past the end, meaning no row.
		int[] position = { -1, -2 };
		int groupCount = source.getGroupCount();
		int start = 0;
		int offset = start;
		int group = 0;
		while (group < groupCount) {
			// next is the flat index just past this group, and offset is the index of its header.
			// With child counts [2,0,3] and index 5: group 0 gives next 3, group 1 gives next 4,
			// and group 2 gives next 8, which is greater than 5, so the result is {2, 5-4-1 = 0}.
			int next = source
					.getChildCount(group) + offset + 1;
			if (next > index) {
				position[0] = group;
				position[1] = index - offset - 1;
				break;
			}
			int following = group + 1;
			offset = next;
			group = following;
		}
		return position;
	}

	@Override
	public final int getCount() {
		int groupCount = source.getGroupCount();
		int group = 0;
		int total = 0;
		while (group < groupCount) {
			// Each group adds its children plus one header, so child counts [2,0,3] give 8.
			int next = source.getChildCount(group) + total + 1;
			group++;
			total = next;
		}
		return total;
	}

	@Override
	public final long getItemId(int index) {
		return index;
	}
}

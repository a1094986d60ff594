/*
 * Loads the book-city channel list from BookCityDao into a drag-sortable list and lets the user
 * reorder it and toggle whether each channel is hidden. The public removeItem and addItem change a
 * list in place and push the whole list back into the adapter, so the screen always shows the list
 * as it now stands. The inner adapter binds each row from a BookCityInfo. When the activity is
 * destroyed it posts a BookCityRefreshEvent carrying the changed flag, and subscribers use that
 * flag to decide whether to rebuild their pages.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.githang.statusbar.StatusBarCompat;
import com.mobeta.android.dslv.DragSortListView;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityDao;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityInfo;
import com.sollalix.zhuishushenqi.event.BookCityRefreshEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.BindingAdapter;

import java.util.ArrayList;

public class BookCityDragActivity extends BaseActivity {

	private DragSortListView listView;
	private ArrayList<BookCityInfo> cityList = new ArrayList();
	private BookCityDragAdapter adapter;

	private DragSortListView.DropListener dropListener = new BookCityDragMoveListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookcity_drag);
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF));
		setPageTitle("频道排序");

		listView = ((DragSortListView) this.findViewById(R.id.dslvList));
		adapter = new BookCityDragAdapter(this, R.layout.book_city_drag_item);
		listView.setAdapter(this.adapter);
		listView.setDropListener(this.dropListener);

		BookCityDao.getInstance();
		// The adapter is given this same list object, so later edits made through removeItem or
		// addItem on cityList are seen by the adapter.
		cityList = BookCityDao.getBookCityList();
		adapter.setData(cityList);
	}

	/**
	 * Throws IndexOutOfBoundsException if index is outside 0 to size-1. Later items shift down one
	 * place, and the adapter is then rebound with the whole list.
	 */
	public final void removeItem(ArrayList<BookCityInfo> list,
								 int index) {
		list.remove(index);
		adapter.setData(list);
	}

	/**
	 * The index may be anywhere from 0 to size. Using size appends the item, and any item already
	 * at that index shifts up one place.
	 */
	public final void addItem(ArrayList<BookCityInfo> list,
							  BookCityInfo info, int index) {
		list.add(index, info);
		adapter.setData(list);
	}

	/**
	 * Starts out false, so the event posted in onDestroy reports no change unless setChanged(true)
	 * was called first. BookCityFragment ignores events that report no change.
	 */
	boolean changed;

	final void setChanged(boolean changed) {
		this.changed = changed;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posted on every destroy, whether or not anything was edited, so subscribers must check
		// isChanged() themselves.
		EventBus.getInstance()
				.post(new BookCityRefreshEvent(changed));
	}

	final class BookCityDragAdapter extends BindingAdapter {
		final BookCityDragActivity activity = BookCityDragActivity.this;


		@Override
		protected final int[] getViewIds() {
			return new int[]{R.id.iv_can_edit, R.id.drag_handle,
					R.id.tvTitle, R.id.iv_display,

			};
		}

		// Indices refer to the positions in getViewIds()
		@Override
		protected final void bindView(int position, Object item) {
			final BookCityInfo session = (BookCityInfo) item;
			if (session != null) {
				// Indices follow getViewIds(): 0 iv_can_edit, 1 drag_handle, 3 iv_display.
				// Can_Edit 1 (the rows the drop listener moves) shows the handle and display
				// toggle. Any other value shows only the edit icon.
				if (1 == session.getCan_Edit()) {
					setVisible(1, true);
					setVisible(0, false);
					setVisible(3, true);
				} else {
					setVisible(1, false);
					setVisible(0, true);
					setVisible(3, false);
				}
				// Index 2 is tvTitle in getViewIds().
				setText(2, session.getBookCity_Title());

				ImageView imageView = getView(3, ImageView.class);
				BookCityDao.getInstance();
				// The toggle icon is read from BookCityDao on each bind, so it shows the stored
				// hidden state rather than any state kept in the row.
				imageView
						.setImageResource(BookCityDao.isHidden(session.getBookCity_Id()) ? R.drawable.ic_check_button_false
								: R.drawable.ic_check_button_true);
				// A new listener is attached on every bind. It gets this adapter, the row's item
				// and its image view, so a recycled row never keeps the listener of an earlier
				// item.
				imageView.setOnClickListener(new BookCityCheckClickListener(
						this, session, imageView));
			}
		}

		public BookCityDragAdapter(Activity activity, int layoutResources) {
			super(activity, R.layout.book_city_drag_item);
		}
	}

}

/*
 * Lists books that match a keyword in a pull-to-refresh list. search() stores the keyword and
 * passes a SearchListCallback to ApiClient.searchBooks. onSearchResult handles a finished list:
 * books fill the adapter, an empty list shows the empty layout, and a null list shows the error
 * state with a toast. A pull gesture repeats the search with the saved keyword after one second.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark2.pulltorefresh.library.PullToRefreshListView;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.SearchListAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.List;

public class SearchListFragment extends Fragment {
	ListView listView;
	SearchListAdapter adapter;
	private PullToRefreshListView pullListView;
	private View loadingView;
	View emptyView;
	String keyword;
	/**
	 * Cached in onCreateView; onSearchResult casts it to SearchActivity to count searches.
	 */
	Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search_book,
				container, false);
		loadingView = rootView.findViewById(R.id.pb_loading);
		emptyView = rootView.findViewById(R.id.search_other_empty_layout);
		adapter = new SearchListAdapter(inflater);
		pullListView = (PullToRefreshListView) rootView
				.findViewById(R.id.ptr_list);
		pullListView.setOnRefreshListener(new SearchListRefreshListener(this));
		listView = pullListView.getRefreshableView();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SearchListItemClickListener(this));
		activity = getActivity();
		return rootView;
	}

	public final void search(String keyword) {
		this.keyword = keyword;
		SearchListCallback callback = new SearchListCallback(this);
		ApiClient.init();
		ApiClient.getInstance().searchBooks(keyword, callback);
	}

	/**
	 * Uses the same states as SearchBookHelpFragment: 0 loading, 1 list, 2 error with all views
	 * hidden, and 3 empty; any other value only ends the refresh.
	 */
	public final void showState(int state) {
		pullListView.onRefreshComplete();

		switch (state) {
		case 0: // loading
			loadingView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			break;

		case 1: // normal
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			break;

		case 2: // error
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			break;

		case 3: // empty
			loadingView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			break;
		}
	}

	// Shows the books of a finished search; a null list means the request failed
	static void onSearchResult(SearchListFragment fragment, List list) {
		if (list != null) {
			// The adapter is filled only for a non-empty list. For an empty list the old items
			// stay in the adapter, but showState(3) hides the list.
			if (fragment.adapter != null && list.size() > 0) {
				try {
					fragment.emptyView.setVisibility(View.GONE);
					fragment.adapter.setItems(list);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (list.size() > 0) {
				// The saved count includes this search, and the field holds the same value.
				UserManager.setSearchCount(fragment.getActivity(), ++((SearchActivity) fragment.activity).searchCount);
				fragment.showState(1);
				return;
			}
			// Reached only for a non-null, empty list.
			fragment.showState(3);
			return;
		}
		// A null list gets the error state and a failure toast.
		fragment.showState(2);
		ToastUtil.showToast(fragment.getActivity(), R.string.search_failed);
	}
}

/*
 * Shows book results for SearchActivity. The activity sets keyword, calls showState(0) and then
 * search, and BookSearchTask fetches the result in the background. When the result arrives, the
 * task sets the list state, enables the activity's search button again and hides its loading bar.
 * The task reaches the activity through getActivity and skips this work when the host is not a
 * SearchActivity. Only searches that find books raise the activity's search count.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark2.pulltorefresh.library.PullToRefreshListView;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.SearchResultAdapter;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.model.SearchResultRoot;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

/**
 * Search results tab for books. The flags tell where the search came from; the item click
 * listener reports them and hands them on to the book page.
 */
public class SearchBookFragment extends Fragment {
    boolean recommend;
    boolean hotSearch;
    boolean monthlySearch;
    boolean monthlyZone;
    boolean fromNormalPost;
    /**
     * Stored by each search call and read when its result arrives.
     */
    boolean refresh;
    ListView listView;
    SearchResultAdapter adapter;
    /**
     * Set by SearchActivity before search; the task searches whatever value it holds when search
     * is called.
     */
    String keyword;
    private PullToRefreshListView pullListView;
    private View loadingView;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_book, container, false);
        loadingView = rootView.findViewById(R.id.pb_loading);
        emptyView = rootView.findViewById(R.id.search_other_empty_layout);
        adapter = new SearchResultAdapter(inflater);
        pullListView = (PullToRefreshListView) rootView.findViewById(R.id.ptr_list);
        pullListView.setOnRefreshListener(new BookRefreshListener(this));
        listView = pullListView.getRefreshableView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SearchBookItemClickListener(this));
        return rootView;
    }

    /** Searches the keyword; a refresh also scrolls the new results to the top. */
    final void search(boolean monthlySearch, boolean refresh) {
        this.monthlySearch = monthlySearch;
        this.refresh = refresh;
        // Each call starts a new task with the current keyword.
        new BookSearchTask().start(keyword);
    }

    /** 0 loading, 1 list, 2 error, 3 empty. */
    final void showState(int state) {
        // Any running pull-to-refresh animation ends on every state change.
        pullListView.onRefreshComplete();
        // Only the loading, list and empty views are held here, so state 2 hides all three.
        loadingView.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        listView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
    }

    final class BookSearchTask extends BaseAsyncTask<String, Void, SearchResultRoot> {
        final SearchBookFragment fragment = SearchBookFragment.this;

        BookSearchTask() {
            super(getActivity());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The search button stays off until onPostExecute turns it back on.
            if (getActivity() instanceof SearchActivity)
                ((SearchActivity) getActivity()).setSearchEnabled(false);
        }

        @Override
        protected SearchResultRoot doInBackground(String... params) {
            try {
                return getApiService().getSearchResult(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(SearchResultRoot result) {
            super.onPostExecute(result);
            // When the fragment is detached or hosted elsewhere, getActivity is null or another
            // type, and nothing is updated.
            if (!(getActivity() instanceof SearchActivity))
                return;
            SearchActivity activity = (SearchActivity) getActivity();
            activity.setSearchEnabled(true);
            activity.setLoadingIndicator(true);
            // A null result comes from a request that failed and was caught in doInBackground.
            if (result == null || !result.isOk() || result.getBooks() == null) {
                showState(2);
                ToastUtil.showToast(activity, R.string.search_failed);
                return;
            }
            // Items are set before the empty check, so an empty answer also clears the old rows.
            adapter.setItems(result.getBooks());
            if (result.getBooks().isEmpty()) {
                showState(3);
                return;
            }
            // Only searches that found books are counted. The pre-increment stores the new value:
            // a count of 4 becomes 5, and 5 is saved.
            UserManager.setSearchCount(activity, ++activity.searchCount);
            showState(1);
            // The scroll is posted to the list instead of running at once, so it comes after the
            // adapter change above.
            if (refresh)
                listView.post(new ScrollToTopRunnable(this));
        }
    }
}

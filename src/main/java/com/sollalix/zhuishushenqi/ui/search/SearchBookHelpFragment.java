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
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.newbookhelp.QuestionAdapter;
import com.sollalix.zhuishushenqi.util.UserManager;
import base.common.util.prefs.ChapterCache;

import java.util.ArrayList;
import java.util.List;

public class SearchBookHelpFragment extends Fragment {
	private List<NewBookHelpQuestonBean.QuestionsBean> questions = new ArrayList<>();
	private PullToRefreshListView pullListView;
	private ListView listView;
	private View loadingView;
	private View emptyView;
	private QuestionAdapter adapter;
	/**
	 * Sent as the first request parameter.
	 */
	private String searchType = "search";
	/**
	 * Set from getNext() of the last successful response and placed in the task's parameter array.
	 */
	private String nextPage;
	String keyword;
	/**
	 * Read once in onCreateView, and only when a user is logged in; otherwise it stays null and is
	 * passed as null.
	 */
	private String token;
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search_book,
				container, false);
		if (UserManager.isLoggedIn()) {
			token = UserManager.getUser().getToken();
		}
		activity = getActivity();
		loadingView = rootView.findViewById(R.id.pb_loading);
		emptyView = rootView.findViewById(R.id.search_other_empty_layout);
		adapter = new QuestionAdapter(LayoutInflater.from(getActivity()), 4,getActivity());
		pullListView = (PullToRefreshListView) rootView.findViewById(R.id.ptr_list);
		// A pull gesture waits one second and then calls search(keyword) again.
		pullListView.setOnRefreshListener(new BookHelpRefreshListener(this));
		listView = pullListView.getRefreshableView();
		if (ChapterCache.isCompact())
           	 listView.setFooterDividersEnabled(false);
		listView.setAdapter(adapter);
		return rootView;
	}

	public final void search(String keyword) {
		this.keyword = keyword;
		// The parameter order is type, keyword, token, nextPage; fetchBookHelp reads the values by
		// index.
		new BookHelpSearchTask().start(new String[]{searchType, this.keyword , token , nextPage});
	}

	final class BookHelpSearchTask extends BaseAsyncTask {
		@Override
		protected final Object doInBackground(Object[] params) {
			return fetchBookHelp((String[]) params);
		}

		@Override
		protected final void onPostExecute(Object result) {
			NewBookHelpQuestonBean bookHelpQuestonBean = (NewBookHelpQuestonBean) result;
			super.onPostExecute(bookHelpQuestonBean);
			// Runs for every result, including failures, so the search control is enabled again
			// even when the request fails.
			if (activity instanceof SearchActivity) {
				((SearchActivity) activity).setSearchEnabled(true);
				((SearchActivity) activity).setLoadingIndicator(true);
			}
			// A null result means the request threw; a response that is not ok, or has null
			// questions, also shows the error state.
			if (bookHelpQuestonBean != null && bookHelpQuestonBean.isOk()) {
				if (bookHelpQuestonBean.getQuestions() != null) {
					showState(1);

					// Earlier results are dropped before new ones are added, so a repeated search
					// replaces the list instead of appending to it.
					questions.clear();
					nextPage = bookHelpQuestonBean.getNext();
					// An empty question list overrides the showState(1) above and shows the empty
					// layout.
					if (bookHelpQuestonBean.getQuestions() != null && bookHelpQuestonBean.getQuestions().size() > 0) {
						// The saved count includes this search, and the field holds the same value.
						UserManager.setSearchCount(getActivity(), ++((SearchActivity) activity).searchCount);
						for(NewBookHelpQuestonBean.QuestionsBean bookBeans : bookHelpQuestonBean.getQuestions()){
							questions.add(bookBeans);
						}
						adapter.setItems(questions);
					} else {
						showState(3);
					}
				} else {
					showState(2);
				}
			} else {
				showState(2);
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// Disables the search control for the length of the request; onPostExecute enables it
			// again.
			if (activity instanceof SearchActivity) {
				((SearchActivity) activity).setSearchEnabled(false);
			}
		}

		/**
		 * Any exception from the client is printed and turned into null, which onPostExecute shows
		 * as the error state.
		 */
		private NewBookHelpQuestonBean fetchBookHelp(String... params) {
			try {
				ApiClient.init();
				return ApiClient.getInstance().searchBookHelps(params[0], params[1],params[2]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * The states are 0 loading, 1 list, 2 error and 3 empty. Any other value only calls
	 * pullListView.onRefreshComplete() and leaves visibility unchanged.
	 */
	public final void showState(int state) {
		// Called before the switch for every state, so a running pull-to-refresh indicator is
		// always stopped.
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

		// The error state hides all three views; no separate error view is shown.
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
}

/*
 * Shows one tab of help questions as a paged list, with ten questions per request. InitialLoadTask
 * fetches the first page with no cursor, replaces the shared questions list and switches between
 * the list, spinner and empty views. LoadMoreTask sends the stored nextPage cursor and appends to
 * the same list. Both tasks set hasMore and nextPage, which loadMore reads to decide whether
 * another page may be requested. The fragment registers on the event bus in onCreate and reloads
 * the first page on refresh or answer-posted events.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import base.common.util.prefs.ChapterCache;
import com.squareup.otto.Subscribe;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.PostAnswerSuccessEvent;
import com.sollalix.zhuishushenqi.event.QuestionsLoadedEvent;
import com.sollalix.zhuishushenqi.event.RefreshEvent;
import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean.QuestionsBean;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.view.stickheaderlayout.PlaceHoderHeaderLayout;
import com.sollalix.zhuishushenqi.view.stickheaderlayout.StickHeaderViewPagerManager;

import java.util.ArrayList;
import java.util.List;

public class BookHelpFragment extends StickHeaderBaseFragment {
	
	private ListView listView;
	private View loadingView;
	private View emptyView;
	private TextView emptyText;
	/**
	 * Indexed by tagIndex, like tabParams, so both resource arrays need an entry for every tab
	 * index the fragment may receive.
	 */
	private String[] emptyTexts;
	private String[] tabParams;
	private int tagIndex;
	/**
	 * Read from the arguments in onCreate and sent as the first argument of every request, null
	 * included.
	 */
	private String token;
	private List<QuestionsBean> questions = new ArrayList<QuestionsBean>();
	private QuestionAdapter adapter;
	/**
	 * True only after a page of ten questions arrived together with a non-empty next cursor;
	 * loadMore checks it first.
	 */
	private boolean hasMore;
	private InitialLoadTask initialTask;
	private LoadMoreTask loadMoreTask;
	/**
	 * Cursor from the last successful response, passed as the third argument of the next load-more
	 * request.
	 */
	private String nextPage;
	View loadingFooter;

	public BookHelpFragment() {
	}

	@SuppressLint("ValidFragment")
	private BookHelpFragment(StickHeaderViewPagerManager stickHeaderManager,
			int tab, boolean isFirstTab) {
		super(stickHeaderManager, tab, true);
	}

	/**
	 * Puts the token and tab index into the arguments bundle so onCreate can read them back; the
	 * header flag is stored under its own key as well.
	 */
	public static BookHelpFragment newInstance(
			StickHeaderViewPagerManager stickHeaderManager, String token,
			int tab, boolean isFirstTab) {
		BookHelpFragment fragment = new BookHelpFragment(stickHeaderManager,
				tab, true);
		Bundle bundle = new Bundle();
		bundle.putString("token_key", token);
		bundle.putInt("tag_index_key", tab);
		bundle.putBoolean("tag_show_header", isFirstTab);
		fragment.setArguments(bundle);
		return fragment;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			token = getArguments().getString("token_key");
			tagIndex = getArguments().getInt("tag_index_key");
			getArguments().getBoolean("tag_show_header");
		}
		// Paired with the unregister in onDestroy, so the subscriber methods below receive events
		// between these two lifecycle calls.
		EventBus.getInstance().register(this);
	}

	public void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().unregister(this);
	}

	@Subscribe
	public void onPostAnswerSuccessEvent(
			PostAnswerSuccessEvent postAnswerSuccessEvent) {
		// Reloads only when a first-page task exists and UserManager.isTaskDone reports it done.
		if (initialTask != null && UserManager.isTaskDone(initialTask)) {
			loadQuestions();
		}
	}

	@Override
	public final View onCreateContentView(
			LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup) {
		View view = paramLayoutInflater.inflate(
				R.layout.fragment_newbookhelp, paramViewGroup, false);
		placeholderHeader = (PlaceHoderHeaderLayout) view.findViewById(R.id.v_placehoder);
		tabParams = getResources().getStringArray(
				R.array.newbookhelp_tab_params);
		emptyTexts = getResources().getStringArray(
				R.array.newhelp_tab_empty_texts);
		listView = (ListView) view.findViewById(R.id.ptr_list);
		loadingView = view.findViewById(R.id.pb_loading);
		emptyView = view.findViewById(R.id.empty_view);
		emptyText = (TextView) view.findViewById(R.id.voucher_empty_text);
		loadingFooter = LayoutInflater.from(getActivity()).inflate(
				R.layout.loading_item, null);
		if (ChapterCache.shouldDisableFooterDividers()) {
			listView.setFooterDividersEnabled(false);
		}
		// The footer is added before setAdapter, which older ListView versions require, and hidden
		// (8 is View.GONE) until loadMore shows it.
		listView.addFooterView(loadingFooter);
		listView.setVerticalScrollBarEnabled(false);
		loadingFooter.setVisibility(8);
		placeholderHeader
				.setOnListViewScrollListener(new ListViewScrollListener(this));
		adapter = new QuestionAdapter(LayoutInflater.from(getActivity()),
				tagIndex, getActivity());
		listView.setAdapter(adapter);
		// loadQuestions reads tabParams[tagIndex], so its first call has to come after the arrays
		// above are loaded.
		loadQuestions();
		return view;
	}

	/**
	 * Starts a first-page request with the token and this tab's parameter; the task itself
	 * supplies the null cursor and page size 10.
	 */
	private void loadQuestions() {
		initialTask = new InitialLoadTask();
		initialTask.start(new String[]{token, tabParams[tagIndex]});
	}

	@Subscribe
	public void onFirstPageRefresh(RefreshEvent refreshEvent) {
		loadQuestions();
	}

	/**
	 * Returns early unless hasMore is set and UserManager.isTaskDone passes for both initialTask
	 * and loadMoreTask; otherwise shows the footer (0 is View.VISIBLE) and asks for the page after
	 * nextPage.
	 */
	final void loadMore() {
		if (!hasMore || !UserManager.isTaskDone(initialTask) || !UserManager.isTaskDone(loadMoreTask)) {
			return;
		}
		loadingFooter.setVisibility(0);
		loadMoreTask = new LoadMoreTask();
		loadMoreTask.start(new String[]{token, tabParams[tagIndex], nextPage});
	}

	final class LoadMoreTask extends BaseAsyncTask {
		private BookHelpFragment fragment;
		
		private LoadMoreTask() {
			fragment = BookHelpFragment.this;
		}		
		
		private NewBookHelpQuestonBean fetchQuestions(String... args) {
			try {
				ApiClient.init();
				// Any exception ends as a null result, which onPostExecute turns into a toast.
				return ApiClient.getService().getBookHelpQuestions(args[0], args[1], args[2], 10);
			} catch (Exception exception) {
				exception.printStackTrace();
				return null;
			}
		}
		
		@Override
		protected final Object doInBackground(Object[] args) {
			return fetchQuestions((String[]) args);
		}

		@Override
		protected final void onPostExecute(Object res) {
			NewBookHelpQuestonBean result = (NewBookHelpQuestonBean) res;
			super.onPostExecute(result);
			if (fragment.getActivity() == null) {
				return;
			}
			// The footer is hidden before the cancellation check so it does not stay visible after
			// the request ends.
			fragment.loadingFooter.setVisibility(8);
			if (isCancelled()) {
				return;
			}
			if (result == null || !result.isOk()){
				ToastUtil.showMessage(fragment.getActivity(),
						"");
				return;
			}
			// nextPage is updated even when the page comes back empty.
			String next = (nextPage = result.getNext());
			int size = result.getQuestions().size();
			// An empty page ends paging without touching the adapter.
			if (size <= 0) {
				fragment.hasMore = false;
				return;
			}
			// New questions are appended to the list the first page filled, then the whole list is
			// handed to the adapter.
			for (NewBookHelpQuestonBean.QuestionsBean bean : result
					.getQuestions()) {
				questions.add(bean);
			}
			adapter.setItems(questions);
			// a full page of 10 with a next cursor means more can be loaded
			if (size >= 10) {
				// For example, 10 questions with a non-empty next keep paging on; 7 questions, or
				// 10 with an empty next, stop it.
				if (!TextUtils.isEmpty(next)) {
					hasMore = true;
				} else {
					fragment.hasMore = false;
				}
			} else {
				fragment.hasMore = false;
			}
		}
	}

	final class InitialLoadTask extends BaseAsyncTask {
		private BookHelpFragment fragment;
		
		private InitialLoadTask() {
			fragment = BookHelpFragment.this;
		}
		
		@Override
		protected final Object doInBackground(Object[] args) {
			return fetchQuestions((String[]) args);
		}
		
		private NewBookHelpQuestonBean fetchQuestions(String... args) {
			try {
				ApiClient.init();
				// A null cursor and a limit of 10 mark this as the first-page request, unlike
				// LoadMoreTask, which passes nextPage.
				return ApiClient.getService().getBookHelpQuestions(args[0], args[1], null, 10);
			} catch (Exception exception) {
				exception.printStackTrace();
				return null;
			}
		}
		
		@Override
		protected final void onPostExecute(Object res) {
			NewBookHelpQuestonBean bookHelpQuestonBean = (NewBookHelpQuestonBean) res;
			super.onPostExecute(bookHelpQuestonBean);
			if (fragment.getActivity() == null) {
				return;
			}
			// Posted before the cancellation and result checks, so listeners hear of every
			// finished first-page load while the fragment is attached, failed ones included.
			EventBus.getInstance().post(new QuestionsLoadedEvent());
			fragment.loadingFooter.setVisibility(8);
			fragment.loadingView.setVisibility(8);
			if (isCancelled()) {
				return;
			}
			// A null, failed or question-less response hides the list and shows this tab's empty
			// text; the old questions stay in the list but are not shown.
			if (bookHelpQuestonBean == null
					|| !bookHelpQuestonBean.isOk()
					|| bookHelpQuestonBean.getQuestions() == null) {
				listView.setVisibility(8);
				loadingView.setVisibility(8);
				emptyView.setVisibility(0);
				emptyText.setText(emptyTexts[tagIndex]);
				return;
			}
			listView.setVisibility(0);
			emptyView.setVisibility(8);
			// The list is cleared only once a valid response arrives, so a reload replaces rather
			// than appends.
			questions.clear();
			nextPage = bookHelpQuestonBean.getNext();
			int size = bookHelpQuestonBean.getQuestions().size();
			// A valid but empty page leaves the list cleared and shows the empty view.
			if (size <= 0) {
				listView.setVisibility(8);
				loadingView.setVisibility(8);
				emptyView.setVisibility(0);
				emptyText.setText(emptyTexts[tagIndex]);
				return;
			}
			for (QuestionsBean bean : bookHelpQuestonBean.getQuestions()) {
				questions.add(bean);
			}
			adapter.setItems(questions);
			// Same rule as load more: a full page of 10 plus a non-empty nextPage allows another
			// request.
			if (size >= 10) {
				if (!TextUtils.isEmpty(nextPage)) {
					hasMore = true;
				} else {
					hasMore = false;
				}
			} else {
				hasMore = false;
			}
		}
	}
}

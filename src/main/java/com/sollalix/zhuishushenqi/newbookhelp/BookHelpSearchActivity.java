/*
 * Runs one search request at a time. search() starts a SearchTask with the keyword, token, sort
 * type and page cursor. The task's onPostExecute merges the page into the shared questions list
 * and stores the next cursor in page. If another word was asked meanwhile, it then starts that
 * word from the first page. The same adapter also refreshes its rows through its own filter as the
 * box is edited, so whichever result arrives last is what the list shows.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;
import com.handmark2.pulltorefresh.library.PullToRefreshListView;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.widget.SearchEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Search book help: questions matching the typed words show while typing; the keyboard's search
 * action searches them page by page (extra "keyword" searches at once).
 */
public class BookHelpSearchActivity extends BaseActivity {
	SearchEditText searchInput;
	QuestionSearchAdapter searchAdapter;
	SearchTask searchTask;
	View loadingView;
	String keyword;
	String token;
	/**
	 * Sent as the first argument of every SearchTask request; the adapter's filter passes the same
	 * literal.
	 */
	String sortType = "search";
	/**
	 * Cursor returned by the last result. Null asks for the first page; an empty value removes the
	 * last-item listener, so no further page loads.
	 */
	String page;
	/**
	 * Only the latest word asked during a running task is kept here; an earlier parked word is
	 * overwritten.
	 */
	String pendingSearch;
	private View clearButton;
	private View emptyView;
	private PullToRefreshListView listView;
	/**
	 * Every page of the current keyword, in order; the adapter is handed this list after each
	 * page.
	 */
	private List<NewBookHelpQuestonBean.QuestionsBean> questions = new ArrayList<NewBookHelpQuestonBean.QuestionsBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookhelp_search);
		setupTitle(getString(R.string.bookhelp_search_title));
		token = UserManager.getUserToken();
		searchInput = (SearchEditText) findViewById(R.id.search_input);
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchInput.setOnFocusChangeListener(new SearchFocusChangeListener(this));
		searchInput.setOnSearchTextListener(new SearchTextChangeListener(this));
		clearButton = findViewById(R.id.search_clear);
		clearButton.setOnClickListener(new SearchClearClickListener(this));
		emptyView = findViewById(R.id.search_empty);
		listView = (PullToRefreshListView) findViewById(R.id.search_list);
		// Pulling is turned off; the list grows only through the last-item listener installed
		// after a page with a next cursor.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		ListView list = listView.getRefreshableView();
		// Inflated against the list without attaching, then added as a footer and hidden until a
		// search starts.
		loadingView = getLayoutInflater().inflate(R.layout.loading_item, list, false);
		list.addFooterView(loadingView);
		loadingView.setVisibility(View.GONE);
		// Given the box and token so its filter can read the typed text and search on its own.
		searchAdapter = new QuestionSearchAdapter(this, searchInput, token);
		list.setAdapter(searchAdapter);
		// With a non-empty extra the box is filled as well, so the shown text matches the
		// first-page results.
		String word = getIntent().getStringExtra("keyword");
		if (!TextUtils.isEmpty(word)) {
			searchInput.setText(word);
			search(word, false);
		}
	}

	/** A new search (more false) starts from the first page; one asked while another runs waits for it. */
	final void search(String word, boolean more) {
		// While the previous task is unfinished, the word is parked instead of sending a second
		// request, so pages of two keywords never mix.
		if (!UserManager.isTaskDone(searchTask)) {
			pendingSearch = word;
			return;
		}
		keyword = word;
		// A more-call keeps page, so the request asks for the cursor from the last result.
		if (!more)
			page = null;
		loadingView.setVisibility(View.VISIBLE);
		searchTask = new SearchTask();
		// Order matters: doInBackground reads keyword at 0, token at 1, sort type at 2 and page at
		// 3.
		searchTask.start(new String[] { keyword, token, sortType, page });
	}

	/**
	 * Hiding emptyView keeps the no-results notice off an emptied box.
	 */
	static void clearSearchInput(BookHelpSearchActivity activity) {
		activity.searchInput.setText("");
		activity.emptyView.setVisibility(View.GONE);
	}

	static void updateClearButton(BookHelpSearchActivity activity, boolean show) {
		activity.clearButton.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	final class SearchTask extends BaseAsyncTask {
		private boolean firstPage;

		@Override
		protected Object doInBackground(Object[] params) {
			String[] args = (String[]) params;
			// Judged from the cursor actually sent, not from the page field, which may change
			// before onPostExecute runs.
			firstPage = args[3] == null;
			try {
				return ApiClient.getInstance().searchBookHelps(args[2], args[0], args[1], args[3]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object res) {
			NewBookHelpQuestonBean result = (NewBookHelpQuestonBean) res;
			super.onPostExecute(result);
			loadingView.setVisibility(View.GONE);
			// On failure the list, page and listener are left as they were.
			if (result == null || !result.isOk() || result.getQuestions() == null) {
				ToastUtil.showToast(BookHelpSearchActivity.this, getString(R.string.bookhelp_search_failed));
			} else {
				// A first page replaces earlier results, e.g. a new keyword; later pages append.
				if (firstPage)
					questions.clear();
				questions.addAll(result.getQuestions());
				searchAdapter.setItems(questions);
				page = result.getNext();
				emptyView.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
				listView.setOnLastItemVisibleListener(TextUtils.isEmpty(page) ? null
						: new SearchPullRefreshListener(BookHelpSearchActivity.this));
			}
			// Runs after success or failure alike. searchTask is cleared first so search() is not
			// held back by this finishing task.
			if (pendingSearch != null) {
				String word = pendingSearch;
				pendingSearch = null;
				searchTask = null;
				search(word, false);
			}
		}
	}
}

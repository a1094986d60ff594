/*
 * newInstance stores the tab index in the arguments. onCreateView reads it to pick the labels and
 * the request type, builds the list with a hidden footer and calls refresh. refresh starts a
 * LoadQuestionsTask for the first page. Its onPostExecute replaces or extends questions and stores
 * the next cursor in page. It installs the last-item listener only while a next cursor exists.
 * MyBookHelpRefreshRunnable calls refresh again for the pull listener.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark2.pulltorefresh.library.PullToRefreshListView;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of "my book help": the questions the user asked (tab 0) or follows (tab 1), page by
 * page; a pull loads the first page again.
 */
public class MyBookHelpFragment extends Fragment {
	int currentTab;
	View hintView;
	View loadingView;
	/**
	 * The task refresh cancels when it is still running; initTask holds the first-page task
	 * refresh starts.
	 */
	LoadQuestionsTask loadTask;
	LoadQuestionsTask initTask;
	String token;
	/**
	 * Request type by tab: tab 0 sends "publish", tab 1 sends "attention".
	 */
	String[] tabTypes = { "publish", "attention" };
	/**
	 * Next-page cursor from the last result; empty means no more pages.
	 */
	String page;
	private PullToRefreshListView listView;
	private QuestionAdapter adapter;
	private List<NewBookHelpQuestonBean.QuestionsBean> questions = new ArrayList<NewBookHelpQuestonBean.QuestionsBean>();

	static MyBookHelpFragment newInstance(int tab) {
		MyBookHelpFragment fragment = new MyBookHelpFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("tab", tab);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_bookhelp, container, false);
		currentTab = getArguments().getInt("tab");
		// Logged out, token stays null and is still sent with the request.
		if (UserManager.isLoggedIn())
			token = UserManager.getAccount().getToken();
		hintView = view.findViewById(R.id.my_bookhelp_hint);
		((TextView) hintView).setText(getResources().getStringArray(R.array.my_bookhelp_hints)[currentTab]);
		TextView addButton = (TextView) view.findViewById(R.id.my_bookhelp_add);
		addButton.setText(getResources().getStringArray(R.array.my_bookhelp_add_texts)[currentTab]);
		addButton.setOnClickListener(new MyBookHelpAddClickListener(this));
		listView = (PullToRefreshListView) view.findViewById(R.id.my_bookhelp_list);
		listView.setOnRefreshListener(new MyBookHelpPullRefreshListener(this));
		ListView list = listView.getRefreshableView();
		loadingView = inflater.inflate(R.layout.loading_item, list, false);
		list.addFooterView(loadingView);
		loadingView.setVisibility(View.GONE);
		adapter = new QuestionAdapter(inflater, currentTab, getActivity());
		list.setAdapter(adapter);
		refresh();
		return view;
	}

	final void refresh() {
		// A running page load is cancelled so an older page cannot be appended after the fresh
		// first page.
		if (!UserManager.isTaskDone(loadTask))
			loadTask.cancel(true);
		initTask = new LoadQuestionsTask();
		// Null page asks for the first page; the order is token, type, page, as doInBackground
		// reads them.
		initTask.start(new String[] { token, tabTypes[currentTab], null });
	}

	final class LoadQuestionsTask extends BaseAsyncTask {
		private boolean firstPage;

		LoadQuestionsTask() {
			super(MyBookHelpFragment.this.getActivity());
		}

		@Override
		protected Object doInBackground(Object[] params) {
			String[] args = (String[]) params;
			// Judged from the cursor sent, not from the page field, which may change meanwhile.
			firstPage = args[2] == null;
			try {
				return ApiClient.getInstance().getMyBookHelpQuestions(args[0], args[1], args[2]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object res) {
			NewBookHelpQuestonBean result = (NewBookHelpQuestonBean) res;
			super.onPostExecute(result);
			// The fragment may be detached when the reply comes; getString and the views would
			// then fail without this check.
			if (getActivity() == null || isCancelled())
				return;
			// The pull animation and footer stop for failure as well as success.
			listView.onRefreshComplete();
			loadingView.setVisibility(View.GONE);
			if (result == null || !result.isOk() || result.getQuestions() == null) {
				ToastUtil.showToast(getActivity(), getString(R.string.bookhelp_load_failed));
				return;
			}
			// A first page, e.g. after a pull, replaces the old rows; later pages append.
			if (firstPage)
				questions.clear();
			questions.addAll(result.getQuestions());
			adapter.setItems(questions);
			page = result.getNext();
			// The hint shows only when no question was found at all.
			hintView.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
			listView.setOnLastItemVisibleListener(TextUtils.isEmpty(page) ? null
					: new MyBookHelpRefreshListener(MyBookHelpFragment.this));
		}
	}
}

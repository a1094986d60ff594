/*
 * Shows a ranking of hot search words. onCreate sets up the screen, starts a HotWordsLoadTask and
 * attaches HotWordItemClickListener, which opens a search for the tapped word. The task fetches
 * the words through ApiClient. When the result is not null, it hides the progress bar and fills a
 * new HotWordsAdapter.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.HotWordsAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.model.SearchHotWords;
import com.sollalix.zhuishushenqi.ui.BaseActivity;

public class SearchHotwordActivity extends BaseActivity {
	private ListView listView;
	private ProgressBar progressBar;
	/**
	 * Package-visible so HotWordItemClickListener can read the tapped item; it stays null until
	 * the load task gets a result.
	 */
	HotWordsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_read_history);
		com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF));
		try {
			setCustomTitle("搜索热词");
			getIntent().getBooleanExtra("monthly", false);
			listView = (ListView) findViewById(R.id.read_history_list);
			progressBar = (ProgressBar) findViewById(R.id.pb_loading);
			new HotWordsLoadTask().start(new String[0]);
			listView.setOnItemClickListener(new HotWordItemClickListener(this));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		try {
			finish();
			super.onBackPressed();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	final class HotWordsLoadTask extends BaseAsyncTask {
		@Override
		protected final Object doInBackground(Object[] params) {
			return loadHotWords();
		}

		@Override
		protected final void onPostExecute(Object result) {
			SearchHotWords hotWords = (SearchHotWords) result;
			try {
				// A null result, which means the request threw, leaves the progress bar showing
				// and the list without an adapter.
				if (hotWords != null) {
					progressBar.setVisibility(View.GONE);
					adapter = new HotWordsAdapter(getLayoutInflater());
					listView.setAdapter(adapter);
					adapter.setItems(hotWords
							.getSearchHotWords());
				}
				super.onPostExecute(hotWords);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		private SearchHotWords loadHotWords() {
			try {
				progressBar.setVisibility(View.VISIBLE);
				ApiClient client = apiClient;
				return ApiClient.getInstance().getHotWords();
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
		}
	}
}

/*
 * Loads the tag list once in onCreate and hands it to the flow layout through
 * ChooseTagFlowAdapter. Chosen ids collect in selectedTagIds. submitSelectedTags posts them with
 * the title and token. On success it toasts, posts PostQuestionSuccessEvent and closes; on failure
 * it toasts and stays, so the post can be tried again.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.os.Bundle;
import android.text.TextUtils;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.PostQuestionSuccessEvent;
import com.sollalix.zhuishushenqi.model.QuestionTag;
import com.sollalix.zhuishushenqi.model.TokenCode;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.tagflowlayout.TagFlowLayout;
import com.sollalix.zhuishushenqi.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The second step of asking: choose the question's tags (at most MAX_TAGS), then post the
 * question (extra "title") with them.
 */
public class ChooseQuestionTagsActivity extends BaseActivity {
	/** The server holds questions to the same number of tags. */
	static final int MAX_TAGS = 3;
	TagFlowLayout tagFlowLayout;
	int[] tagColors = { R.drawable.bg_book_info_tag1, R.drawable.bg_book_info_tag2, R.drawable.bg_book_info_tag3,
			R.drawable.bg_book_info_tag4, R.drawable.bg_book_info_tag5, R.drawable.bg_book_info_tag6 };
	String token;
	/**
	 * Ids of chosen tags in order; sent as one comma-joined string, e.g. ids a and b give "a,b",
	 * and an empty list gives "".
	 */
	List<String> selectedTagIds = new ArrayList<String>();
	/**
	 * Cleared and refilled on each successful load so the adapter's list holds no stale tags.
	 */
	List<QuestionTag.Tag> tags = new ArrayList<QuestionTag.Tag>();
	private String title;

	/**
	 * Wraps the activity so ChooseTagFlowAdapter gets the activity through this holder rather than
	 * directly.
	 */
	static final class TagFlowHost {
		ChooseQuestionTagsActivity activity;

		TagFlowHost(ChooseQuestionTagsActivity activity) {
			this.activity = activity;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_question_tags);
		setupTitle(getString(R.string.choose_tags_title), getString(R.string.choose_tags_post),
				new TagSelectConfirmListener(this));
		// The title from the previous step is posted unchanged with the tags.
		title = getIntent().getStringExtra("title");
		tagFlowLayout = (TagFlowLayout) findViewById(R.id.tag_flow);
		// The layout itself stops selection at MAX_TAGS.
		tagFlowLayout.setMaxSelectCount(MAX_TAGS);
		tagFlowLayout.setOnTagClickListener(new TagSelectClickListener(this));
		new LoadTagsTask().start();
	}

	static void submitSelectedTags(ChooseQuestionTagsActivity activity) {
		// Order matches doInBackground: token at 0, title at 1, joined tag ids at 2.
		activity.new PostQuestionTask().start(new String[] { activity.token, activity.title,
				TextUtils.join(",", activity.selectedTagIds) });
	}

	final class LoadTagsTask extends BaseAsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			try {
				return ApiClient.getInstance().getQuestionTags();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object res) {
			QuestionTag result = (QuestionTag) res;
			super.onPostExecute(result);
			// After a failed load no adapter is set, so no tag can be chosen until the screen is
			// opened again.
			if (result == null || !result.isOk() || result.getTags() == null) {
				ToastUtil.showToast(ChooseQuestionTagsActivity.this, getString(R.string.bookhelp_load_failed));
				return;
			}
			tags.clear();
			tags.addAll(result.getTags());
			tagFlowLayout.setAdapter(new ChooseTagFlowAdapter(new TagFlowHost(ChooseQuestionTagsActivity.this), tags));
		}
	}

	final class PostQuestionTask extends BaseAsyncTask {

		PostQuestionTask() {
			super(ChooseQuestionTagsActivity.this);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			String[] args = (String[]) params;
			try {
				return ApiClient.getInstance().postQuestion(args[0], args[1], args[2]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object res) {
			TokenCode result = (TokenCode) res;
			super.onPostExecute(result);
			// A failed post keeps the screen and the selection, so the post can be tried again.
			if (result == null || !result.isOk()) {
				ToastUtil.showToast(ChooseQuestionTagsActivity.this, getString(R.string.add_question_failed));
				return;
			}
			ToastUtil.showToast(ChooseQuestionTagsActivity.this, getString(R.string.add_question_done));
			// Any subscriber hears that a question was posted before this step closes.
			EventBus.getInstance().post(new PostQuestionSuccessEvent());
			finish();
		}
	}
}

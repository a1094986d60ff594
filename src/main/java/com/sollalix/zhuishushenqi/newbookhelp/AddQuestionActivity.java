/*
 * First step of asking a question. The user types into a SearchEditText while
 * QuestionSearchAdapter, fed by that same input, lists matching questions. The title bar's next
 * button reaches submitQuestion through AddQuestionConfirmListener. submitQuestion checks the
 * length and opens ChooseQuestionTagsActivity with the title. This screen stays open behind the
 * tag chooser and closes when PostQuestionSuccessEvent arrives on the bus. For that reason it
 * registers in onCreate and unregisters in onDestroy.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.squareup.otto.Subscribe;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.PostQuestionSuccessEvent;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.dialog.ConfirmDialog;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.widget.SearchEditText;

/**
 * Ask a question: the question's text, with the questions already asked that match it listed
 * below while typing. "Next" checks the text and goes on to choosing tags.
 */
public class AddQuestionActivity extends BaseActivity {
	/** The server holds questions to the same length. */
	static final int MAX_TITLE_LENGTH = 50;
	InputMethodManager inputMethodManager;
	SearchEditText searchInput;
	QuestionSearchAdapter searchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_question);
		setupTitle(getString(R.string.add_question_title), getString(R.string.add_question_next),
				new AddQuestionConfirmListener(this));
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		searchInput = (SearchEditText) findViewById(R.id.question_input);
		searchInput.setOnSearchTextListener(new AddQuestionSearchListener(this));
		findViewById(R.id.question_input_layout).setOnClickListener(new AddQuestionFocusClickListener(this));
		// The adapter is handed the input view and the user's token once, here at creation.
		searchAdapter = new QuestionSearchAdapter(this, searchInput, UserManager.getUserToken());
		((ListView) findViewById(R.id.related_list)).setAdapter(searchAdapter);
		// Registered for the whole life of the screen, not only while visible, so the success
		// event still reaches it while the tag chooser is on top.
		EventBus.getInstance().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register in onCreate. The otto bus keeps a reference to each registered
		// object and would go on calling a destroyed activity.
		EventBus.getInstance().unregister(this);
	}

	static void submitQuestion(AddQuestionActivity activity) {
		String title = activity.searchInput.getText().toString().trim();
		if (title.length() == 0) {
			ToastUtil.showToast(activity, activity.getString(R.string.add_question_empty));
			return;
		}
		// Checked on the trimmed text: 50 characters pass, and 51 are refused with a toast naming
		// the limit.
		if (title.length() > MAX_TITLE_LENGTH) {
			ToastUtil.showToast(activity, activity.getString(R.string.add_question_too_long, MAX_TITLE_LENGTH));
			return;
		}
		Intent intent = new Intent(activity, ChooseQuestionTagsActivity.class);
		intent.putExtra("title", title);
		// Only the title goes forward. This screen is not finished here; it waits for the success
		// event.
		activity.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Any non-blank text asks before leaving, since there is no earlier text to compare
		// against.
		if (searchInput.getText().toString().trim().length() == 0) {
			super.onBackPressed();
			return;
		}
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitleText(getString(R.string.bookhelp_exit_title));
		dialog.setMessageText(getString(R.string.add_question_exit_message));
		dialog.setPositiveText(getString(R.string.bookhelp_exit_confirm));
		dialog.setNegativeText(getString(R.string.bookhelp_exit_cancel));
		dialog.setConfirmListener(new AddQuestionExitDialogListener(this));
		dialog.show();
	}

	@Subscribe
	public void onPostQuestionSuccess(PostQuestionSuccessEvent event) {
		// Closes this screen once a question has been posted, so it does not remain under the
		// later screens.
		finish();
	}
}

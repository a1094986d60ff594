/*
 * Screen for writing a new answer to a question or editing the user's own. The title bar's submit
 * button reaches submitAnswer through AddAnswerConfirmListener. submitAnswer trims the text and
 * starts PostAnswerTask, which posts in the background. On success the task fires
 * PostAnswerSuccessEvent and closes the screen. Back asks for confirmation only when the text
 * differs from what the screen started with.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.PostAnswerSuccessEvent;
import com.sollalix.zhuishushenqi.model.TokenCode;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.dialog.ConfirmDialog;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

/**
 * Answer a question, or change the user's own answer (extras myAnswer / myAnswerId). A posted
 * answer is told to the question's page through PostAnswerSuccessEvent.
 */
public class AddAnswerActivity extends BaseActivity {
	InputMethodManager inputMethodManager;
	EditText answerInput;
	View bottomBar;
	private String questionId;
	private String myAnswer;
	private String myAnswerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_answer);
		setupTitle(getString(R.string.add_answer_title), getString(R.string.add_answer_submit),
				new AddAnswerConfirmListener(this));
		questionId = getIntent().getStringExtra("questionId");
		myAnswer = getIntent().getStringExtra("myAnswer");
		// Null when writing a new answer; it is passed through as the fourth argument of
		// postAnswer.
		myAnswerId = getIntent().getStringExtra("myAnswerId");
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		answerInput = (EditText) findViewById(R.id.answer_input);
		bottomBar = findViewById(R.id.answer_bottom_bar);
		// Pre-fills the box when editing, so that onBackPressed's unchanged check compares against
		// this same text.
		if (myAnswer != null)
			answerInput.setText(myAnswer);
		answerInput.setOnFocusChangeListener(new AnswerFocusChangeListener(this));
	}

	static void submitAnswer(AddAnswerActivity activity) {
		// The text is trimmed: "  ok  " posts as "ok". Whitespace alone counts as empty and only
		// shows a toast.
		String content = activity.answerInput.getText().toString().trim();
		if (content.length() == 0) {
			ToastUtil.showToast(activity, activity.getString(R.string.add_answer_empty));
			return;
		}
		// The argument order must match doInBackground's args: token, question id, content, answer
		// id.
		activity.new PostAnswerTask().start(new String[] { UserManager.getUserToken(), activity.questionId, content,
				activity.myAnswerId });
	}

	@Override
	public void onBackPressed() {
		String content = answerInput.getText().toString().trim();
		// Leaves without asking when the trimmed text is empty or equals the answer being edited.
		// Any other text opens the confirm dialog.
		if (content.length() == 0 || content.equals(myAnswer)) {
			super.onBackPressed();
			return;
		}
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTitleText(getString(R.string.bookhelp_exit_title));
		dialog.setMessageText(getString(R.string.add_answer_exit_message));
		dialog.setPositiveText(getString(R.string.bookhelp_exit_confirm));
		dialog.setNegativeText(getString(R.string.bookhelp_exit_cancel));
		dialog.setConfirmListener(new AnswerExitDialogListener(this));
		dialog.show();
	}

	final class PostAnswerTask extends BaseAsyncTask {

		PostAnswerTask() {
			super(AddAnswerActivity.this);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			String[] args = (String[]) params;
			try {
				// Any exception, whether from the network or from parsing, becomes null, which
				// onPostExecute reports as a failure.
				return ApiClient.getInstance().postAnswer(args[0], args[1], args[2], args[3]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object res) {
			TokenCode result = (TokenCode) res;
			// The base task gets the result before the ok check here, and it also receives a null
			// result.
			super.onPostExecute(result);
			if (result == null || !result.isOk()) {
				ToastUtil.showToast(AddAnswerActivity.this, getString(R.string.add_answer_failed));
				return;
			}
			ToastUtil.showToast(AddAnswerActivity.this, getString(R.string.add_answer_done));
			// Posted before finish, so the question's page learns of the new answer as this screen
			// closes.
			EventBus.getInstance().post(new PostAnswerSuccessEvent());
			finish();
		}
	}
}

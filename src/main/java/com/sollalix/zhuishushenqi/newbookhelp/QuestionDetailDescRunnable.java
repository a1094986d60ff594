package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;
import android.widget.TextView;

/**
 * Once a question's description is laid out, a long one is cut to its first lines and its arrow
 * shows; a tap on the arrow shows the whole text.
 */
final class QuestionDetailDescRunnable implements Runnable, View.OnClickListener {
	private static final int COLLAPSED_LINES = 3;
	private TextView desc;
	private View arrow;

	QuestionDetailDescRunnable(TextView desc, View arrow) {
		this.desc = desc;
		this.arrow = arrow;
	}

	public final void run() {
		if (desc.getLineCount() > COLLAPSED_LINES) {
			desc.setMaxLines(COLLAPSED_LINES);
			arrow.setVisibility(View.VISIBLE);
			arrow.setOnClickListener(this);
		} else {
			arrow.setVisibility(View.GONE);
		}
	}

	public final void onClick(View view) {
		desc.setMaxLines(Integer.MAX_VALUE);
		arrow.setVisibility(View.GONE);
	}
}

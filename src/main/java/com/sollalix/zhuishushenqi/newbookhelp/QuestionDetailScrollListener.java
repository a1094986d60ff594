package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.View;
import android.widget.AbsListView;

/**
 * Shows the stuck copy of the answers' sort bar once the list's own bar (its second header row)
 * has scrolled off the top.
 */
final class QuestionDetailScrollListener implements AbsListView.OnScrollListener {
	private BookHelpQuestionDetailActivity activity;

	QuestionDetailScrollListener(BookHelpQuestionDetailActivity activity) {
		this.activity = activity;
	}

	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		activity.totalAnswerContainer.setVisibility(firstVisibleItem >= 2 ? View.VISIBLE : View.GONE);
	}
}

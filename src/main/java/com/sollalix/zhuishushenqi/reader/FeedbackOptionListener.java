/*
 * Handles a choice from the report dialog: every item except the last is sent as feedback text,
 * while the last one logs an analytics event and opens the follow screen.
 */
package com.sollalix.zhuishushenqi.reader;

import android.content.Intent;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.ui.ReportDialogBuilder;
import com.sollalix.zhuishushenqi.ui.UserFollowWeixinActivity;

final class FeedbackOptionListener implements ReportDialogBuilder.OnReportItemSelectedListener {
	private ReaderActivity activity;
	private String[] items;
	
	FeedbackOptionListener(ReaderActivity activity, String[] items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final void onItemSelected(int position) {
		// With four items, positions 0 to 2 send feedback and position 3 takes the else branch.
		if (position != items.length - 1) {
			activity.sendFeedback(items[position]);
		} else {
			MobclickAgent.onEvent(activity, "reader_feedback_suggestion");
			
			Intent intent = UserFollowWeixinActivity.createIntent(activity, "阅读界面");
			activity.startActivity(intent);
		}
	}

}

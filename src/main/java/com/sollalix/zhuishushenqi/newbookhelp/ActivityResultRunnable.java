package com.sollalix.zhuishushenqi.newbookhelp;

import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.RefreshEvent;

/**
 * A question was deleted on its detail page: the lists load their first page again.
 */
final class ActivityResultRunnable implements Runnable {
	private BookHelpIndexActivity activity;

	ActivityResultRunnable(BookHelpIndexActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		EventBus.getInstance().post(new RefreshEvent());
	}
}

/*
 * On each run, cancels the activity's timer and page timer when present, then reports a tick with
 * true to the activity.
 */
package com.sollalix.zhuishushenqi.reader;

import java.util.TimerTask;

final class ReaderTimerTask extends TimerTask {
	private ReaderActivity activity;

	ReaderTimerTask(ReaderActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void run() {
        if (activity.timer != null) {
        	activity.timer.cancel();
        }
        if (activity.pageTimer != null) {
        	activity.pageTimer.cancel();
        }
        activity.onTimerTick(true);
	}

}

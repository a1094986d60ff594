/*
 * Callback that opens BookHelpIndexActivity from the my-book-help activity and then records the
 * matching UmengEvents analytics event.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;

import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class OpenBookHelpIndexListener implements BaseActivity.ActivityCallback {
	
	private MyBookHelpActivity activity;
	
	OpenBookHelpIndexListener(MyBookHelpActivity paramMyBookHelpActivity)
	{
		this.activity = paramMyBookHelpActivity;
	}

	public final void execute() {
		Intent localIntent = new Intent(this.activity,BookHelpIndexActivity.class);
		this.activity.startActivity(localIntent);
		UmengEvents.trackNewBookHelp(this.activity, "我-书荒提问-书荒区");
	}
}

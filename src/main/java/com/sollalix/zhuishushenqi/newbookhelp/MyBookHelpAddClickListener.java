/*
 * Handles the add button on the my-book-help screen. On tab 0 it opens AddQuestionActivity, and on
 * any other tab it opens BookHelpIndexActivity. Each branch logs its own UmengEvents analytics
 * event after starting the activity.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.util.UmengEvents;

final class MyBookHelpAddClickListener implements View.OnClickListener {

	private MyBookHelpFragment fragmnet;
	
	MyBookHelpAddClickListener(MyBookHelpFragment paramMyBookHelpFragment)
	{
		this.fragmnet = paramMyBookHelpFragment;
	}
	
	public final void onClick(View paramView) {
		// currentTab is read at click time, so the target follows whichever tab is showing; every
		// non-zero value falls to the index branch.
		if (this.fragmnet.currentTab == 0) {
			Intent localIntent2 = new Intent(this.fragmnet.getActivity(), com.sollalix.zhuishushenqi.newbookhelp.AddQuestionActivity.class);
			this.fragmnet.getActivity().startActivity(localIntent2);
			UmengEvents.trackNewBookHelp(this.fragmnet.getActivity(), "我-书荒提问-提问");
		} else {
			Intent localIntent1 = new Intent(this.fragmnet.getActivity(), com.sollalix.zhuishushenqi.newbookhelp.BookHelpIndexActivity.class);
			this.fragmnet.getActivity().startActivity(localIntent1);
			UmengEvents.trackNewBookHelp(this.fragmnet.getActivity(), "我-书荒提问-去书荒");
		}
	}
};

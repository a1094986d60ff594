/*
 * On pull-to-refresh, hides the fragment's hintView and schedules MyBookHelpRefreshRunnable to run
 * after a fixed 2000 ms delay.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.handmark2.pulltorefresh.library.PullToRefreshBase;

final class MyBookHelpPullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	
	final MyBookHelpFragment fragment;
	
	MyBookHelpPullRefreshListener(MyBookHelpFragment paramMyBookHelpFragment)
	{
		this.fragment = paramMyBookHelpFragment;
	}
	
	public final void onRefresh(PullToRefreshBase<ListView> paramPullToRefreshBase){
		this.fragment.hintView.setVisibility(View.GONE);
		// The Handler is bound to the calling thread's looper, so the runnable later runs on that
		// same thread. The listener itself is passed in so the runnable can reach the fragment.
		new Handler().postDelayed(new MyBookHelpRefreshRunnable(this), 2000L);
	}
}

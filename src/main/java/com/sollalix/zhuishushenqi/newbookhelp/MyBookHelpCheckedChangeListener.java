/*
 * Keeps the view pager in step with the radio buttons: rb_publish selects page 0 and rb_attention
 * selects page 1.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.widget.RadioGroup;

import com.sollalix.zhuishushenqi.R;

final class MyBookHelpCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	
	private MyBookHelpActivity activity;
	
	MyBookHelpCheckedChangeListener(MyBookHelpActivity paramMyBookHelpActivity) {
		this.activity = paramMyBookHelpActivity;
	}
	
	public final void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt) {
		// Any other checked id leaves the pager unchanged. MyBookHelpPageChangeListener maps pages
		// back to these same ids.
		if (paramInt == R.id.rb_publish)
			this.activity.viewPager.setCurrentItem(0);
		else if (paramInt == R.id.rb_attention)
				this.activity.viewPager.setCurrentItem(1);
	}
}

/*
 * Switches the reader into auto-read mode: refuses with a toast when readState is 0, otherwise
 * stops page timers, sets read mode 1 and fills the scrolling text view from the current page.
 */
package com.sollalix.zhuishushenqi.reader;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.util.ToastUtil;

/**
 * 自动阅读回调监听
 *
 */
final class ReadModeSwitchListener implements SettingWidget.AutoReadListener {
	private ReaderActivity activity;

	ReadModeSwitchListener(ReaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAutoReadClicked() {
		if (this.activity.readState == 0) {
			ToastUtil.show(activity, R.string.read_disabled_hint);
			return;
		}
		activity.stopPageTimers();
		activity.readMode = 1;
		activity.pagerWidget.setReadMode(activity.readMode);
		// The text view is sized from the current binder's height before its text is set and laid
		// out.
		activity.textView.setTotalHeight(activity.pageBinders[activity.currentIndex].getHeight());
		
        if (activity.settings.isTextMode()) {
        	activity.textView.setText(activity.currentPage().getText(activity));
        } else {
        	activity.textView.setText(activity.currentPage().getDefaultText());
        }
        
        activity.textView.refreshLayout();
        activity.onAutoReadStarted();
	}	
    
}

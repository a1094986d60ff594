/*
 * On a night-mode button click, records an analytics event, toggles the action bar's theme switch
 * and then refreshes the bar so its state matches the toggle.
 */
package com.sollalix.zhuishushenqi.reader;

import android.view.View;

import com.sollalix.zhuishushenqi.util.UmengEvents;

final class NightModeClickListener implements View.OnClickListener {
	private ReaderActionBar actionBar;

	NightModeClickListener(ReaderActionBar actionBar) {
		this.actionBar = actionBar;
	}

	@Override
	public final void onClick(View v) {
		UmengEvents.trackRevNightThemeEvent(actionBar.getContext(), "阅读器夜间模式按钮点击次数");
		actionBar.themeSwitch.toggle();
		actionBar.refreshState();
	}

}

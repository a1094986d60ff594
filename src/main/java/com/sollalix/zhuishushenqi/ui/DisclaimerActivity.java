/*
 * Shows the disclaimer screen: a white status bar, a title and the disclaimer string loaded into a
 * single TextView.
 */
package com.sollalix.zhuishushenqi.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.R;

/**
 * 免责声明
 */
public class DisclaimerActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disclaimer);
		StatusBarCompat.setStatusBarColor(DisclaimerActivity.this, getResources()
				.getColor(R.color.bg_white_FF), true);
		setTitleRes(R.string.disclaimer_title); // 设置标题
		// The text comes from string resources, so translations follow the device locale.
		String disclaimer = getString(R.string.disclaimer);

		TextView disclaimerText = (TextView) findViewById(R.id.disclaimer);
		disclaimerText.setText(disclaimer);
	}
}

/*
 * Shows the about screen. It lays out the page with a white status bar and a fixed title, prints
 * the app version from UserManager, and makes three rows clickable. The activity is itself the
 * click listener, so onClick maps each row id to a web page. Each page is built by
 * H5BaseWebViewActivity.buildIntent from a title and a URL in AppConstants.
 */
package com.sollalix.zhuishushenqi.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;
import com.sollalix.zhuishushenqi.util.UserManager;

public class AboutActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_about_activity);
		
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white));
		
		this.setTitleText("关于书海阅读");
		
		TextView version_name = (TextView) this.findViewById(R.id.tv_version_name);
		RelativeLayout user_agreement=(RelativeLayout) this.findViewById(R.id.user_agreement);
		RelativeLayout user_secret_protect=(RelativeLayout) this.findViewById(R.id.user_secret_protect);
		RelativeLayout user_appeal_guide=(RelativeLayout) this.findViewById(R.id.user_appeal_guide);

		version_name.setText("版本："+ UserManager.getVersionName(this));
		
		// All three rows share this activity as their listener, and onClick tells them apart by
		// view id.
		user_agreement.setOnClickListener(this);
		user_secret_protect.setOnClickListener(this);
		user_appeal_guide.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent mintent = null;
		// Any other view id matches no case, so nothing is started; a new clickable row needs its
		// own case here as well as a setOnClickListener call in onCreate.
		switch (v.getId()) {
		case R.id.user_agreement:
			mintent=H5BaseWebViewActivity.buildIntent(this, "用户协议",
                      AppConstants.agreementUrl);
			startActivity(mintent);
			break;
		case R.id.user_secret_protect:
			mintent =H5BaseWebViewActivity.buildIntent(this, "隐私协议",
                    AppConstants.privacyUrl);
			startActivity(mintent);
			break;
		case R.id.user_appeal_guide:
			mintent =H5BaseWebViewActivity.buildIntent(this, "侵权申诉指导",
                    AppConstants.tortClaimsUrl);
			startActivity(mintent);
			break;
		}
	}
}

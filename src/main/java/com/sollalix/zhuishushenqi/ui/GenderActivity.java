/*
 * Runs the gender choice step of onboarding. onCreate loads the user's attributes, trying the
 * SDK's in-memory copy first, then the stored "new_user_attribute" object, and finally a new one.
 * A tap records the sex, logs an event, hands the attributes back to the SDK and opens
 * UserPreferenceActivity. onPause saves the attributes under the same key, so the choice survives
 * when the app is killed.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.ActivityHelper;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.model.NewUserAttribute;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.HashMap;

public class GenderActivity extends AppCompatActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gender_select);
		StatusBarCompat.setStatusBarColor(GenderActivity.this, getResources()
				.getColor(R.color.bg_white_FF), true);

		// 隐藏标题栏
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}

		femaleOption = (RelativeLayout) findViewById(R.id.gender_female);
		maleOption = (RelativeLayout) findViewById(R.id.gender_male);
		femaleIcon = (ImageView) findViewById(R.id.iv_female_login_icon);
		maleIcon = (ImageView) findViewById(R.id.iv_male_login_icon);
		
		
		femaleOption.setOnClickListener(this);
		maleOption.setOnClickListener(this);

		// 读取已保存的用户属性
		userAttribute = ZSReaderSDK.get().getNewUserAttribute();
		if (userAttribute == null) {
			userAttribute = (NewUserAttribute) ZSReaderSDK.get().readObject(
					"new_user_attribute");
		}
		// After this, userAttribute is never null for the rest of the activity's life.
		if (userAttribute == null) {
			userAttribute = new NewUserAttribute();
		}

		HashMap<String, String> maps2 = new HashMap<String, String>();
		UserManager.logEvent("", UserManager.getPageTag(), null, maps2);

		ActivityHelper.getInstance();
		ActivityHelper.addActivity(this);
	}

	private NewUserAttribute userAttribute;
	private RelativeLayout femaleOption, maleOption;
	private ImageView femaleIcon,maleIcon;
	@Override
	public void onClick(View v) {
		// Any click reaches the logging and navigation below; only the two gender views change the
		// attribute and the icon.
		int i = v.getId();

		Intent intent = new Intent(this, UserPreferenceActivity.class);
		HashMap<String, String> maps2 = new HashMap<String, String>();
		switch (i) {
		case R.id.gender_female:
//			发送事件
			maps2.put("param1", "0");
			userAttribute.setSex("female");
			// Only the tapped icon is switched to its selected image; the other one is not reset,
			// so after tapping both, both look selected.
			femaleIcon.setImageResource(R.drawable.login_girl_icon_seclected);
			break;
		case R.id.gender_male:
//			发送事件
			maps2.put("param1", "1");
			userAttribute.setSex("male");
			maleIcon.setImageResource(R.drawable.login_boy_icon_selected);
			break;
		default:
			break;
		}
		// param1 is "0" for female and "1" for male, and it is absent for other views.
		UserManager.logEvent("", UserManager.getPageTag(), null, maps2);
		if (userAttribute != null) {
			ZSReaderSDK.get().setmNewUserAttribute(userAttribute);
		}
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (userAttribute != null) {
			// Saved on every pause, including when UserPreferenceActivity opens on top of this
			// screen, so the choice made in onClick is already saved.
			ZSReaderSDK.get().saveObject(userAttribute, "new_user_attribute");
		}
	}

}

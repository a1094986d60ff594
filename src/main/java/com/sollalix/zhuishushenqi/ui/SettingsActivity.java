/*
 * Settings screen that registers itself as the click listener of three rows and, going by the
 * clicked view's id, opens the about page, the disclaimer page or the follow-WeChat page.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.about.AboutActivity;

/**
 * Settings: the about page, the disclaimer and following the WeChat account.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupTitle("设置");
        findViewById(R.id.settings_about).setOnClickListener(this);
        findViewById(R.id.settings_disclaimer).setOnClickListener(this);
        findViewById(R.id.settings_follow_weixin).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // An id that matches none of the three rows does nothing; the follow page's intent factory
        // gets the source tag "settings".
        int id = v.getId();
        if (id == R.id.settings_about)
            startActivity(new Intent(this, AboutActivity.class));
        else if (id == R.id.settings_disclaimer)
            startActivity(new Intent(this, DisclaimerActivity.class));
        else if (id == R.id.settings_follow_weixin)
            startActivity(UserFollowWeixinActivity.createIntent(this, "settings"));
    }
}

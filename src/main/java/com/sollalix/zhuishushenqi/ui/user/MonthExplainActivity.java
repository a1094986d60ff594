/*
 * Shows a static VIP explanation page: it sets the layout, a white status bar and the page title.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.os.Bundle;

import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ui.BaseActivity;

public class MonthExplainActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_monthly_explain);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
    setupTitle("vip说明");
  }
}

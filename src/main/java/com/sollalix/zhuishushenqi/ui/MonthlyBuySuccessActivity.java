package com.sollalix.zhuishushenqi.ui;

import android.os.Bundle;

import com.sollalix.zhuishushenqi.R;

/**
 * Shown once the monthly payment went through; leads on to the VIP zone.
 */
public class MonthlyBuySuccessActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthly_buy_success);
        setupTitle("开通成功");
        findViewById(R.id.bt_vip_zone).setOnClickListener(new VipZoneClickListener(this));
    }
}

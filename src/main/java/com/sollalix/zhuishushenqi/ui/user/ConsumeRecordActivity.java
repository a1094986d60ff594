package com.sollalix.zhuishushenqi.ui.user;

import android.content.Context;
import android.content.Intent;

/**
 * The account's consume records: the books paid for and what they cost.
 */
public class ConsumeRecordActivity extends ChargeRecordActivity {

    public static Intent createIntent(Context context, String token, String title) {
        return createIntent(context, ConsumeRecordActivity.class, token, title);
    }

    @Override
    protected String recordType() {
        return "consume";
    }

    @Override
    protected String amountText(float amount) {
        return (int) amount + "书币";
    }
}

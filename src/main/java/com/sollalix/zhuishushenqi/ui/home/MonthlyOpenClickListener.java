package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;

import com.sollalix.zhuishushenqi.util.MonthlyPaymentHelper;

/**
 * The open / renew VIP label: starts the monthly payment (which asks for login when needed).
 */
final class MonthlyOpenClickListener implements View.OnClickListener
{
    private HomeMyFragment fragment;

    MonthlyOpenClickListener(final HomeMyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        new MonthlyPaymentHelper(this.fragment.activity).open("my");
    }
}

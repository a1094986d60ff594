/*
 * Starts MonthExplainActivity from the Mine tab fragment, using the fragment's activity field as
 * the intent's context.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.user.MonthExplainActivity;

/**
 * The VIP block opens the VIP explanation page.
 */
final class MonthlyBlockClickListener implements View.OnClickListener
{
    private HomeMyFragment fragment;

    MonthlyBlockClickListener(final HomeMyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        this.fragment.startActivity(new Intent(this.fragment.activity, MonthExplainActivity.class));
    }
}

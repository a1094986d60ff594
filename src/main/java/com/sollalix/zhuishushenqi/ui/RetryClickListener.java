/*
 * Click listener that asks the UserPreferenceActivity it was built with to reload, and does
 * nothing else.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
    private UserPreferenceActivity activity;

    RetryClickListener(UserPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.reload();
    }
}

/*
 * Skip handler of the preference screen: shows the activity's saving dialog, opens the home screen
 * at tab index 1 and finishes the preference activity so that back does not return to it.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.home.HomeActivity;

final class SkipClickListener implements View.OnClickListener {
    private UserPreferenceActivity activity;

    SkipClickListener(UserPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        UserPreferenceActivity.showSavingDialog(activity);
        Intent intent = HomeActivity.createIntent(activity);
        intent.putExtra("home_tab_index", 1);
        activity.startActivity(intent);
        activity.finish();
    }
}

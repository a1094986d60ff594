/*
 * On click, saves the selection and opens the home screen on tab index 1. It then finishes this
 * activity so that going back does not return to it.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.home.HomeActivity;

final class PreferenceDoneClickListener implements View.OnClickListener
{
    private UserPreferenceBookActivity activity;

    PreferenceDoneClickListener(UserPreferenceBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // The selection is saved before the activity starts another screen and finishes.
        activity.saveSelection();
        Intent intent = HomeActivity.createIntent(activity);
        intent.putExtra("home_tab_index", 1);
        activity.startActivity(intent);
        activity.finish();
    }
}

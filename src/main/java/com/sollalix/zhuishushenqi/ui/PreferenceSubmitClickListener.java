/*
 * Submits the chosen preference books by starting a PreferenceSubmitTask with the activity's book
 * ids and the user's sex.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class PreferenceSubmitClickListener implements View.OnClickListener
{
    private UserPreferenceBookActivity activity;

    PreferenceSubmitClickListener(UserPreferenceBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // The sex stays an empty string when the activity has no user.
        String sex = "";
        if (activity.user != null)
            sex = activity.user.getSex();
        UserPreferenceBookActivity.PreferenceSubmitTask task =
                activity.new PreferenceSubmitTask((byte)0);
        // The task reads the book ids from index 0 and the sex from index 1.
        String[] params = new String[2];
        params[0] = activity.bookIds;
        params[1] = sex;
        task.start(params);
    }
}

/*
 * Start-reading handler: when at least one tag is selected, it saves and logs the selection, joins
 * the tags' major categories with "|" and opens UserPreferenceBookActivity with them as the cats
 * extra.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.model.UserPreferenceTagBean;

import java.util.ArrayList;

final class StartReadClickListener implements View.OnClickListener {
    private UserPreferenceActivity activity;

    StartReadClickListener(UserPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A click does nothing until the tag adapter exists, or while no tag is selected.
        if (activity.tagAdapter == null)
            return;
        ArrayList<UserPreferenceTagBean> selectedTags = activity.tagAdapter.getSelectedTags();
        if (selectedTags.isEmpty())
            return;
        UserPreferenceActivity.saveSelectedTags(activity);
        UserPreferenceActivity.logSelectedTags(activity, selectedTags);
        // Example: tags with major categories A and B give "A|B", because the separator goes
        // before every tag but the first.
        StringBuilder cats = new StringBuilder();
        for (UserPreferenceTagBean tag : selectedTags) {
            if (cats.length() > 0)
                cats.append("|");
            cats.append(tag.getMajorCate());
        }
        Intent intent = new Intent(activity, UserPreferenceBookActivity.class);
        intent.putExtra(UserPreferenceBookActivity.EXTRA_CATS, cats.toString());
        activity.startActivity(intent);
    }
}

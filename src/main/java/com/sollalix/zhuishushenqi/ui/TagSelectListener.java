/*
 * Keeps the preference screen's start-reading button in step with the tag selection: enabled on
 * tel_login_bg_red_100 while any tag is picked, disabled on tel_login_bg_red_24 when none is.
 */
package com.sollalix.zhuishushenqi.ui;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.UserPreferenceTagBean;

import java.util.List;

final class TagSelectListener implements UserPreferenceTagRecyclerAdapter.OnTagSelectListener {
    private UserPreferenceActivity activity;

    TagSelectListener(UserPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelectionChanged(List<UserPreferenceTagBean> selectedTags) {
        // A null list counts as no tags, so the button is disabled.
        boolean hasTags = selectedTags != null && selectedTags.size() > 0;
        activity.startReadButton.setBackgroundResource(
                hasTags ? R.drawable.tel_login_bg_red_100 : R.drawable.tel_login_bg_red_24);
        activity.startReadButton.setEnabled(hasTags);
    }
}

/*
 * Grid span lookup that passes each position to UserPreferenceActivity.getSpanSize, together with
 * the activity and its current tagBeans list, on every call.
 */
package com.sollalix.zhuishushenqi.ui;

import android.support.v7.widget.GridLayoutManager;

final class SpanSizeProvider extends GridLayoutManager.SpanSizeLookup {
    private UserPreferenceActivity activity;

    SpanSizeProvider(UserPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getSpanSize(int position) {
        return UserPreferenceActivity.getSpanSize(activity, position, activity.tagBeans);
    }
}

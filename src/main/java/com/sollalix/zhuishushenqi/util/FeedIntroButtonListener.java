/*
 * Closes the feed intro dialog on click with dismissAllowingStateLoss, which does not throw if the
 * fragment state was already saved.
 */
package com.sollalix.zhuishushenqi.util;

import android.view.View;

final class FeedIntroButtonListener implements View.OnClickListener {
    private DialogUtil.FeedIntroDialog fragment;

    FeedIntroButtonListener(DialogUtil.FeedIntroDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.dismissAllowingStateLoss();
    }
}

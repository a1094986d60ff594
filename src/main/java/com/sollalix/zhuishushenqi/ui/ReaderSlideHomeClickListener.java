/*
 * Closes the popup, then finishes the activities tracked by ToastUtil from the top down until a
 * HomeActivity is on top or the list is empty.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Activity;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.home.HomeActivity;
import com.sollalix.zhuishushenqi.util.ToastUtil;

final class ReaderSlideHomeClickListener implements View.OnClickListener {
    private ReaderSlideEndPageActivity activity;

    ReaderSlideHomeClickListener(ReaderSlideEndPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.popupWindow.dismiss();
        ToastUtil toast = ToastUtil.getInstance();
        // Finish activities from the top of the stack until the home screen is reached
        while (toast.activities.size() > 0 && toast.getTopActivity().getClass
                () != HomeActivity.class) {
            Activity activity = toast.getTopActivity();
            if (activity != null) {
                activity.finish();
                // The loop condition changes only when the list shrinks or the top changes, so
                // each pass removes the activity it finished.
                if (toast.activities.contains(activity)) {
                    toast.activities.remove(activity);
                }
            }
        }
    }
}

/*
 * Shows an editor recommendation on NewBookInfoActivity. From a non-empty result only the first
 * entry's comment is used, and an empty comment, an empty result or a failure leaves the screen
 * unchanged.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.text.TextUtils;

import com.sollalix.zhuishushenqi.model.EditorCommendSet;

final class EditorCommendCallback implements ResultCallback {
    private NewBookInfoActivity activity;

    EditorCommendCallback(NewBookInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        EditorCommendSet editorCommendSet = (EditorCommendSet) result;
        // A response arriving after the activity is finishing or destroyed is dropped.
        if ((this.activity.isFinishing()) || (this.activity.isDestroyed())) {
            return;
        }
        if ((editorCommendSet != null) && (editorCommendSet.getDocs() != null) && (editorCommendSet.getDocs().size() > 0)) {
            String comment = ((EditorCommendSet.EditorCommend) editorCommendSet.getDocs().get(0)).getComment();
            if (!TextUtils.isEmpty(comment)) {
                NewBookInfoActivity.showEditors(this.activity, comment);
            }
        }
    }

    @Override
    public final void onFailure() {
    }
}

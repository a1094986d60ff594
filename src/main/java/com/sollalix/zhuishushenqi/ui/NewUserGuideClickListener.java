/*
 * Click handler for NewUserGuideActivity that records event L01 for the current user with an empty
 * map and then calls NewUserGuideActivity.startReading.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.HashMap;

final class NewUserGuideClickListener implements View.OnClickListener{
    private NewUserGuideActivity activity;

    NewUserGuideClickListener(NewUserGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        HashMap map = new HashMap<String, String>();
        UserManager.recordEvent("L01", UserManager.getUserId(), null, map);
        NewUserGuideActivity.startReading(this.activity);
    }
}

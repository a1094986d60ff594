/*
 * Click handler for one book tag. It records an analytics event and opens BookTagListActivity with
 * an intent built for the tag given at construction.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.BookTagListActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class TagClickListener implements View.OnClickListener {
    /**
     * 上下文持有
     */
    private NewBookInfoActivity activity;
    /**
     * 标签
     */
    private String tag;

    /**
     * The tag is fixed here, so each tag needs its own listener instance.
     */
    TagClickListener(NewBookInfoActivity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public final void onClick(View view) {
        UmengEvents.trackNewBookInfo(activity, "标签");
        Intent intent = BookTagListActivity.createIntent(this.activity, this.tag);
        this.activity.startActivity(intent);
    }
}

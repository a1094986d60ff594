/*
 * Click listener that passes each click to RelateBookListActivity.onBackClick(), which does the
 * back handling.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class BookListBackClickListener implements View.OnClickListener
{
    private RelateBookListActivity activity;

    BookListBackClickListener(RelateBookListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.onBackClick();
    }
}

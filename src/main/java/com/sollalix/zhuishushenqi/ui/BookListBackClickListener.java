package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class BookListBackClickListener implements View.OnClickListener
{
    private BookListActivity activity;

    BookListBackClickListener(BookListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.onBackClick();
    }
}

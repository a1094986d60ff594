/*
 * Opens the book detail screen for a tapped recommended book, first logging an analytics event
 * with the book's title. The intent carries the book id, a fromEndPage flag set to true, and a
 * recommendBook tag chosen from the SDK's A/B test info. If neither A/B check matches, no tag is
 * added.
 */
package com.sollalix.zhuishushenqi.util;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.model.BookRankDetail;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;

final class BookCommendClickListener implements View.OnClickListener {
    private BookCommendAdapter adapter;
    private BookRankDetail book;

    BookCommendClickListener(BookCommendAdapter adapter, BookRankDetail book) {
        this.adapter = adapter;
        this.book = book;
    }

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(this.adapter.context, "read_tail_recommend", this.book.getTitle());
        Intent it = NewBookInfoActivity.newIntent(this.adapter.context, this.book.get_id());
        if (ZSReaderSDK.mABtestInfo.contains("")) {
            it.putExtra("recommendBook", "boutique");
        } else if (ZSReaderSDK.mABtestInfo.contains("")) {
            it.putExtra("recommendBook", "interested");
        }

        it.putExtra("fromEndPage", true);
        this.adapter.context.startActivity(it);
    }
}

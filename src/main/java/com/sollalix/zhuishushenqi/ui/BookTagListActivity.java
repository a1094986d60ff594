/*
 * Lists the books that carry one tag, reusing the summary-list screen. The tag travels in the
 * intent and is used both as the screen title and as the query to the tag-books API.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.content.Intent;

import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.interfaceutil.ResponseCallback;
import com.sollalix.zhuishushenqi.model.SearchResultRoot;

/**
 * The books carrying one tag.
 */
public class BookTagListActivity extends SummaryBookListActivity {

    public static Intent createIntent(Context context, String tag) {
        return new IntentBuilder().setTarget(context, BookTagListActivity.class)
                .putString("tag", tag).getIntent();
    }

    @Override
    String getListTitle() {
        // The tag extra doubles as the title and, in loadBooks, as the query.
        return getIntent().getStringExtra("tag");
    }

    @Override
    void loadBooks() {
        // A null root and a root whose ok flag is false both end in the error state; the books are
        // shown only when both checks pass.
        ApiClient.getInstance().getTagBooks(getListTitle(), new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                SearchResultRoot root = (SearchResultRoot) result;
                if (root == null || !root.isOk()) {
                    showError();
                } else {
                    showBooks(root.getBooks());
                }
            }

            @Override
            public void onFailure(Object error) {
                showError();
            }
        });
    }
}

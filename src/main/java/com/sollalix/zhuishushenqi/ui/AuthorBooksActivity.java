/*
 * List screen for one author's books. The author name from the intent is both the list title and
 * the search key. loadBooks searches by author with delivery on the main thread, then shows either
 * the books or the error state. Item taps go to AuthorBookItemClickListener.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.httputils.HttpError;
import com.sollalix.zhuishushenqi.model.SearchResultRoot;
import com.sollalix.zhuishushenqi.ui.bookinfo.BookInfoApi;
import com.sollalix.zhuishushenqi.ui.bookinfo.httputils.HttpRequestBody;
import com.sollalix.zhuishushenqi.ui.bookinfo.httputils.ResponseCallback;

/**
 * All books of one author.
 */
public class AuthorBooksActivity extends SummaryBookListActivity {
    boolean fromInput;
    boolean fromBookInfo;

    public static Intent newIntent(Context context, String author) {
        return new IntentBuilder().setTarget(context, AuthorBooksActivity.class)
                .putString("author", author).getIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are read before super.onCreate, so they are set before any base-class setup
        // runs.
        fromInput = getIntent().getBooleanExtra("fromInput", false);
        fromBookInfo = getIntent().getBooleanExtra("fromBookinfo", false);
        super.onCreate(savedInstanceState);
        // listView is used only after super.onCreate has run the base class's setup.
        listView.setOnItemClickListener(new AuthorBookItemClickListener(this));
    }

    @Override
    String getListTitle() {
        return getIntent().getStringExtra("author");
    }

    @Override
    void loadBooks() {
        BookInfoApi.searchByAuthor(getListTitle(), HttpRequestBody.HttpUiThread.MAINTHREAD,
                new ResponseCallback<SearchResultRoot>() {
                    @Override
                    public void deliverValue(Object value) {
                        SearchResultRoot result = (SearchResultRoot) value;
                        // A null result or one that is not OK shows the same error as a failed
                        // request.
                        if (result == null || !result.isOk()) {
                            showError();
                        } else {
                            showBooks(result.getBooks());
                        }
                    }

                    @Override
                    public void deliverResult(HttpError error) {
                        showError();
                    }
                });
    }
}

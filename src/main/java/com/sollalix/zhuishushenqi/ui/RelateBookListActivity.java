/*
 * Shows a list of related books handed over in the intent as JSON, reusing the summary-list
 * screen. loadBooks parses that JSON rather than calling the network, so the list is exactly what
 * the caller passed. A tapped row opens the book's info page with the open type that came in the
 * intent. A back view and the list's item clicks are wired to helper listeners that call
 * onBackClick and openBookAt.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.model.RelateBookRoot;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;
import com.sollalix.zhuishushenqi.util.JsonUtils;

/**
 * The full list of books related to one book, as the info page loaded them. A tapped book opens
 * with the list's open type.
 */
public class RelateBookListActivity extends SummaryBookListActivity {

    public static Intent createIntent(Context context, RelateBookRoot root, String title, boolean filter, int type) {
        // The whole root is carried as a JSON string extra, and loadBooks parses it back.
        return new Intent(context, RelateBookListActivity.class)
                .putExtra("relate_books", JsonUtils.toJson(root))
                .putExtra("title", title)
                .putExtra("type", type);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate must already have set up the layout with tv_back and the listView field.
        findViewById(R.id.tv_back).setOnClickListener(new BookListBackClickListener(this));
        listView.setOnItemClickListener(new BookListItemClickListener(this));
    }

    @Override
    String getListTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    void loadBooks() {
        RelateBookRoot root = JsonUtils.fromJson(getIntent().getStringExtra("relate_books"), RelateBookRoot.class);
        // A missing or unparsable extra yields a null root, and showBooks then gets null.
        showBooks(root == null ? null : root.getBooks());
    }

    void onBackClick() {
        finish();
    }

    void openBookAt(int position) {
        BookSummary book = (BookSummary) adapter.getItem(position);
        // The open type comes from the intent, with 1 used when the extra is missing.
        startActivity(NewBookInfoActivity.newIntent(this, book.getId(), getIntent().getIntExtra("type", 1)));
    }
}

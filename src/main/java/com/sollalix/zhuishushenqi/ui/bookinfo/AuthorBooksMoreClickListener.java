/*
 * Opens AuthorBooksActivity for the author in the fragment's "book_author" argument and sets
 * fromBookinfo to true on the intent.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.AuthorBooksActivity;

/**
 * Opens the author's full book list from the "more" entry.
 */
final class AuthorBooksMoreClickListener implements View.OnClickListener {
    private NewBookInfoAuthorBooksFragment fragment;

    AuthorBooksMoreClickListener(NewBookInfoAuthorBooksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The fragment must have been created with arguments that hold "book_author", because
        // getArguments is read at click time.
        Intent intent = AuthorBooksActivity.newIntent(this.fragment.getActivity(), this.fragment.getArguments().getString("book_author"));
        intent.putExtra("fromBookinfo", true);
        this.fragment.startActivity(intent);
    }
}

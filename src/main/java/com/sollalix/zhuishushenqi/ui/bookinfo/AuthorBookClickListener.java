/*
 * Click listener bound to one book summary; it starts the book info activity for that summary's
 * id, launched from the author-books fragment.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.view.View;

import com.sollalix.zhuishushenqi.model.BookSummary;

/**
 * Opens the info page of one of the author's other books.
 */
final class AuthorBookClickListener implements View.OnClickListener {
    private NewBookInfoAuthorBooksFragment fragment;
    private BookSummary summary;

    AuthorBookClickListener(NewBookInfoAuthorBooksFragment fragment, BookSummary summary) {
        this.fragment = fragment;
        this.summary = summary;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.startActivity(NewBookInfoActivity.newIntent(this.fragment.getActivity(), this.summary.getId()));
    }
}

/*
 * Fills the fragment's related-books section from an author search result. A non-empty ok result
 * shows relateBookRoot, clears booksContainer, and adds items for up to four books taken from the
 * first five results, skipping the fragment's own bookId. With more than five results it also
 * shows the more button. A null, failed or empty result, or onFailure, hides the section.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import android.view.View;

import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.model.SearchResultRoot;

import java.util.List;

/**
 *
 * description:　获取相关书籍的回调
 */
final class AuthorBooksCallback implements ResultCallback {


    private NewBookInfoAuthorBooksFragment fragment;

    AuthorBooksCallback(NewBookInfoAuthorBooksFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 成功调用
     */
    @Override
    public final void onSuccess(Object authorBooksResponse) {
        SearchResultRoot response = (SearchResultRoot) authorBooksResponse;
        if ((response != null) && (response.isOk()) && (response.getBooks() != null) && (response.getBooks().size() > 0))
            try {
                this.fragment.relateBookRoot.setVisibility(View.VISIBLE);
                this.fragment.booksContainer.removeAllViews();
                int i;
                // i is a flag that is 1 when there are more than five books. For example, 8 books
                // give i = 1, the more button and subList(0, 5).
                if (response.getBooks().size() > 5) {
                    i = 1;
                } else {
                    i = 0;
                }
                List<BookSummary> books;
                if (i != 0) {
                    NewBookInfoAuthorBooksFragment.showMoreButton(this.fragment);
                    books = response.getBooks().subList(0, 5);
                } else {
                    books = response.getBooks();
                }
                int relateBooks = 0;
                if (books.size() > 1) {
                    for (int j = 0; j < books.size(); j++) {
                        if (!this.fragment.bookId.equals(books.get(j).getId())) {
                            NewBookInfoAuthorBooksFragment.addBookItem(this.fragment, books.get(j));
                            // Stops once four items are added. With five books and the current
                            // book not among them, books 0 to 3 are added and book 4 is not.
                            if (++relateBooks > 3) {
                                break;
                            }
                        }
                    }
                }
                // A single result is shown only if it is another book. If it is the current book,
                // the section is hidden again.
                if (books.size() == 1) {
                    if (!this.fragment.bookId.equals(books.get(0).getId())) {
                        NewBookInfoAuthorBooksFragment.addBookItem(this.fragment, books.get(0));
                        return;
                    }
                    this.fragment.relateBookRoot.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // An exception here leaves the section visible with the items added so far.
                e.printStackTrace();
                return;
            }
        else
            this.fragment.relateBookRoot.setVisibility(View.GONE);
    }

    /**
     * 失败调用
     */
    @Override
    public final void onFailure() {

        this.fragment.relateBookRoot.setVisibility(View.GONE);
    }
}

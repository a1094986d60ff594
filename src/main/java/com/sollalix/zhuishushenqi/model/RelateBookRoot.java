/*
 * Wraps a list of BookSummary entries. setBooks replaces the list reference rather than copying
 * the list.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/**
 * Books related to one book.
 */
public class RelateBookRoot extends TokenCode {
    private List<BookSummary> books;

    public List<BookSummary> getBooks() {
        return books;
    }

    public void setBooks(List<BookSummary> books) {
        this.books = books;
    }
}

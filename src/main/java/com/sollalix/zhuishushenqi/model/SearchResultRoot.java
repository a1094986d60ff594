/*
 * A search's matching book summaries, with TokenCode's ok and code.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class SearchResultRoot extends TokenCode {
    private List<BookSummary> books;

    public List<BookSummary> getBooks() {
        return books;
    }
}

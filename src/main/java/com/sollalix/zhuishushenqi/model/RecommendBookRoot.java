package com.sollalix.zhuishushenqi.model;

import java.util.List;

/**
 * Books recommended after one book, shown at the end of it.
 */
public class RecommendBookRoot extends TokenCode {
    private List<BookRankDetail> books;

    public List<BookRankDetail> getBooks() {
        return books;
    }
}

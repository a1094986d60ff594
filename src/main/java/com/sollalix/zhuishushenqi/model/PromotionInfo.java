package com.sollalix.zhuishushenqi.model;

/** What a search result's promotion link shows: a title, a text and the promoted book. */
public class PromotionInfo extends TokenCode {
    private String title;
    private String text;
    private BookSummary book;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public BookSummary getBook() {
        return book;
    }
}

/*
 * One row of the DownStateInfo table as a bean: the book id and the JSON string for that book's
 * downloaded chapters.
 */
package com.sollalix.zhuishushenqi.db.cartoonDownState;

public class DownStateInfo {
    private String bookId;
    private String jsonModel;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getJsonModel() {
        return jsonModel;
    }

    public void setJsonModel(String jsonModel) {
        this.jsonModel = jsonModel;
    }
}

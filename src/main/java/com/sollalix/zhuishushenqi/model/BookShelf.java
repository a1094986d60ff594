package com.sollalix.zhuishushenqi.model;

import com.sollalix.zhuishushenqi.db.BookFile;
import com.sollalix.zhuishushenqi.db.BookReadRecord;

/** One shelf entry: a book record or a local text file; type 4 is the trailing "add" tile. */
public class BookShelf {
    private int type;
    private BookReadRecord bookRecord;
    private BookFile txt;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BookReadRecord getBookRecord() {
        return bookRecord;
    }

    public void setBookRecord(BookReadRecord bookRecord) {
        this.bookRecord = bookRecord;
    }

    public BookFile getTxt() {
        return txt;
    }

    public void setTxt(BookFile txt) {
        this.txt = txt;
    }

    public String getTitle() {
        return bookRecord != null ? bookRecord.getTitle() : txt != null ? txt.getName() : null;
    }
}

/*
 * Builds the shelf list from two database sources: each read record becomes a type-0 entry and
 * each local file a type-1 entry, and each entry goes to a top or rest bucket by its own isTop
 * flag. The rest bucket is appended to the top one, so pinned entries lead while each bucket keeps
 * records before files in query order.
 */
package com.sollalix.zhuishushenqi.util.shelf;

import android.content.Context;

import com.sollalix.zhuishushenqi.db.BookFile;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookShelf;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the shelf from the database: the book records (type 0) and the local text files (type 1),
 * those set on top first.
 */
public class ShelfLoader {
    private int bookCount;

    public ShelfLoader(Context context) {
    }

    public List<BookShelf> loadShelves() {
        List<BookShelf> top = new ArrayList<>();
        List<BookShelf> rest = new ArrayList<>();
        for (BookReadRecord record : BookReadRecord.getAll()) {
            BookShelf shelf = new BookShelf();
            shelf.setType(0);
            shelf.setBookRecord(record);
            (record.isTop() ? top : rest).add(shelf);
        }
        for (BookFile file : BookFile.getAll()) {
            BookShelf shelf = new BookShelf();
            shelf.setType(1);
            shelf.setTxt(file);
            (file.isTop() ? top : rest).add(shelf);
        }
        top.addAll(rest);
        // Cached for getBookCount, which returns 0 until loadShelves has run at least once.
        this.bookCount = top.size();
        return top;
    }

    public int getBookCount() {
        return this.bookCount;
    }
}

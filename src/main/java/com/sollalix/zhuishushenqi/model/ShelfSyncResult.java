package com.sollalix.zhuishushenqi.model;

import java.util.List;

/**
 * The signed-in user's shelf on the server after a sync: the ids of its books.
 */
public class ShelfSyncResult extends TokenCode {
    private List<String> books;

    public List<String> getBooks() {
        return books;
    }
}

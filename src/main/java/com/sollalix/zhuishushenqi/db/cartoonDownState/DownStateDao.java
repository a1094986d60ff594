package com.sollalix.zhuishushenqi.db.cartoonDownState;

import com.sollalix.zhuishushenqi.db.DatabaseManager;

/** The comic download state table: one row per book with its downloaded chapters as JSON. */
public class DownStateDao {
    public static final String CREATE_SQL = "CREATE TABLE IF NOT EXISTS DownStateInfo (bookId TEXT, jsonModel TEXT)";

    public static void ensureTable() {
        DatabaseManager.getInstance().execSQL(CREATE_SQL);
    }

    public static void deleteByBookId(String bookId) {
        DatabaseManager.getInstance().delete("DownStateInfo", "bookId=?", new String[]{bookId});
    }
}

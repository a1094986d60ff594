/*
 * Keeps one JSON record per book in the ReadHistory table, keyed by Book_Id and also indexed by
 * it. HistoryStore reads one book, lists all books in rowid order, or saves a ReadHistoryInfo.
 * Gson writes the fields under their own names, so renaming a field loses its stored value when
 * records are read back.
 */
package com.sollalix.zhuishushenqi.db;

import java.util.List;

/** Books read (opened in a reader) on this device, with the last chapter reached. */
public class ReadHistory {
    private static final String TABLE = "ReadHistory";

    public static class ReadHistoryInfo {
        private String Book_Id;
        private String Book_Name;
        private String Book_Cover_Url;
        private String Book_Author;
        private int Last_Chapter;
        /**
         * Stored with the record, but no getter exposes it here.
         */
        private String Read_Time;

        public ReadHistoryInfo(String bookId, String bookName, String coverUrl, String author, int lastChapter, String readTime) {
            this.Book_Id = bookId;
            this.Book_Name = bookName;
            this.Book_Cover_Url = coverUrl;
            this.Book_Author = author;
            this.Last_Chapter = lastChapter;
            this.Read_Time = readTime;
        }

        public String getBook_Id() {
            return Book_Id;
        }

        public String getBook_Name() {
            return Book_Name;
        }

        public String getBook_Cover_Url() {
            return Book_Cover_Url;
        }

        public String getBook_Author() {
            return Book_Author;
        }

        public int getLast_Chapter() {
            return Last_Chapter;
        }
    }

    public static class HistoryStore {
        private static final HistoryStore INSTANCE = new HistoryStore();

        public static HistoryStore getInstance() {
            return INSTANCE;
        }

        public static ReadHistoryInfo find(String bookId) {
            // Returns null when the book has no history.
            return DatabaseManager.getInstance().load(TABLE, bookId, ReadHistoryInfo.class);
        }

        public static List<ReadHistoryInfo> findAll() {
            // Ordered by rowid.
            return DatabaseManager.getInstance().loadAll(TABLE, ReadHistoryInfo.class);
        }

        public static void save(ReadHistoryInfo info) {
            // Saving a book that already has history replaces its whole record, so the last read
            // wins.
            DatabaseManager.getInstance().store(TABLE, info.Book_Id, info.Book_Id, info);
        }
    }
}

/*
 * Keeps one JSON record per book and day in the BookClickRecord table. The key is bookId + "|" +
 * today_time, with the book id stored beside it so records can be loaded or deleted per book.
 */
package com.sollalix.zhuishushenqi.db;

import java.util.ArrayList;
import java.util.List;

/** A book's click of one day (today_time, yyyyMMdd) and whether it reached the server. */
public class BookClickRecord {
    private static final String TABLE = "BookClickRecord";

    private String bookId;
    public String today_time;
    private boolean sendStatus;

    public static List<BookClickRecord> getBookClickRecords(String bookId) {
        return DatabaseManager.getInstance().loadByBook(TABLE, bookId, BookClickRecord.class);
    }

    public static List<BookClickRecord> getBookClickRecords(String bookId, String date) {
        List<BookClickRecord> records = new ArrayList<BookClickRecord>();
        // Filters in memory after loading every day of the book, so date must not be null. The key
        // allows one record per day, so the list holds at most one entry.
        for (BookClickRecord record : getBookClickRecords(bookId)) {
            if (date.equals(record.today_time))
                records.add(record);
        }
        return records;
    }

    public static void deleteByBookId(String bookId) {
        DatabaseManager.getInstance().removeByBook(TABLE, bookId);
    }

    /**
     * Saves at once and replaces any stored record of the same book and day, so the last create
     * for that day wins.
     */
    public static BookClickRecord create(String bookId, String date, boolean sendStatus) {
        BookClickRecord record = new BookClickRecord();
        record.bookId = bookId;
        record.today_time = date;
        record.sendStatus = sendStatus;
        record.save();
        return record;
    }

    public void save() {
        DatabaseManager.getInstance().store(TABLE, bookId + "|" + today_time, bookId, this);
    }

    public boolean isSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(boolean sendStatus) {
        // Changes only the object; call save to store it.
        this.sendStatus = sendStatus;
    }
}

/*
 * Stores one JSON record per book and source name in the SourceRecord table, under the key bookId
 * + "|" + source. For example, book "abc" with source "x" gives the key "abc|x".
 */
package com.sollalix.zhuishushenqi.db;

/** Which source id a book reads from for a source name (a read mode). */
public class SourceRecord {
    private static final String TABLE = "SourceRecord";

    private String bookId;
    private String source;
    private String sourceId;

    public static SourceRecord get(String bookId, String source) {
        // Returns null when nothing was stored for this book and source.
        return DatabaseManager.getInstance().load(TABLE, bookId + "|" + source, SourceRecord.class);
    }

    public static SourceRecord create(String bookId, String source, String sourceId) {
        SourceRecord record = new SourceRecord();
        record.bookId = bookId;
        record.source = source;
        record.sourceId = sourceId;
        // Replaces any earlier source id stored for the same book and source.
        DatabaseManager.getInstance().store(TABLE, bookId + "|" + source, bookId, record);
        return record;
    }

    public String getSourceId() {
        return sourceId;
    }
}

/*
 * Stores a book's reading place in one source as a JSON record in the TocReadRecord table. It is
 * keyed by toc id, with the book id beside it so all places of a book can be deleted together.
 * Changes made through the setters stay in memory until save is called.
 */
package com.sollalix.zhuishushenqi.db;

/** Where reading stands inside one source (toc) of a book. */
public class TocReadRecord {
    private static final String TABLE = "TocReadRecord";

    private String tocId;
    private String bookId;
    private String host;
    private String chapterTitle;
    private int chapterIndex;
    private int charIndex;

    public static TocReadRecord get(String tocId) {
        // Returns null when no place was stored for this toc.
        return DatabaseManager.getInstance().load(TABLE, tocId, TocReadRecord.class);
    }

    public static TocReadRecord create(String bookId, String tocId, String host, String chapterTitle, int chapterIndex, int charIndex) {
        // Builds a fresh record and saves it. This replaces any earlier place for this toc, host
        // and chapter title included.
        TocReadRecord record = new TocReadRecord();
        record.bookId = bookId;
        record.tocId = tocId;
        record.host = host;
        record.chapterTitle = chapterTitle;
        record.chapterIndex = chapterIndex;
        record.charIndex = charIndex;
        record.save();
        return record;
    }

    public void save() {
        // tocId must be set first, because it is the key.
        DatabaseManager.getInstance().store(TABLE, tocId, bookId, this);
    }

    public void setTocId(String tocId) {
        this.tocId = tocId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getCharIndex() {
        return charIndex;
    }

    public void setCharIndex(int charIndex) {
        this.charIndex = charIndex;
    }
}

/*
 * Stores the reading place in a mixed source as a JSON record in the MixTocRecord table. It is
 * keyed by toc id, with the book id beside it so BookReadRecord.deleteAndSync can clear it per
 * book.
 */
package com.sollalix.zhuishushenqi.db;

/** Where reading stands in a mixed source (source type 5), kept per toc id. */
public class MixTocRecord {
    private static final String TABLE = "MixTocRecord";

    private String tocId;
    private String bookId;
    private int chapterIndex;
    private int charIndex;

    public static MixTocRecord get(String tocId) {
        // Returns null when no place was stored for this toc.
        return DatabaseManager.getInstance().load(TABLE, tocId, MixTocRecord.class);
    }

    public void save() {
        // Replaces any earlier place for the same toc. The setters alone store nothing, so tocId
        // must be set before saving.
        DatabaseManager.getInstance().store(TABLE, tocId, bookId, this);
    }

    public void setTocId(String tocId) {
        this.tocId = tocId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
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

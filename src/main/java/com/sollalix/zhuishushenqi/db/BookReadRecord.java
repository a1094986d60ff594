/*
 * Keeps each shelf book as a JSON record in the BookReadRecord table, keyed and indexed by book
 * id. The create methods build or refresh that record from a BookInfo or a recommended book and
 * save it. The ones given a toc id also set tocId and readMode, and store the reading place in
 * TocReadRecord, or in MixTocRecord for source type 5. getAll orders the shelf, and deleteAndSync
 * clears the record together with every place stored under the book id. Setters change only the
 * object, so callers must save afterwards.
 */
package com.sollalix.zhuishushenqi.db;

import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.model.BookGenderRecommend;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A book on the shelf: what the shelf shows of it and where its reading stands. A record exists
 * while the book is on the shelf; the position inside a source is kept per toc in TocReadRecord
 * (or MixTocRecord for mixed sources).
 */
public class BookReadRecord {
    private static final String TABLE = "BookReadRecord";

    private String bookId;
    private String title;
    private String author;
    private String cover;
    private String contentType;
    private String majorCate;
    private int sizetype;
    /**
     * The source being read. The place inside it is stored in TocReadRecord or MixTocRecord under
     * this same id.
     */
    private String tocId;
    /**
     * The sourceType given to a create call that takes a toc. The value 5 means the place is in
     * MixTocRecord.
     */
    private int readMode;
    private String lastChapter;
    private int chapterCount;
    private int chapterCountAtFeed;
    private boolean unread;
    private boolean top;
    private boolean feeding;
    private boolean feedFat;
    private boolean recommended;
    /**
     * Set once, when a record is first made. getAll sorts by it when readTime is null.
     */
    private Date updated;
    /**
     * Set each time create(BookInfo) runs. It stays null for a record made only from a
     * recommendation.
     */
    public Date readTime;
    private long lastActionTime;
    private boolean _le;
    private boolean _ss;
    private boolean _mm;
    private boolean _gg;
    private boolean advertRead;
    private int buytype;
    /**
     * The signed-in user's id, set by addAccountInfo; it stays null otherwise.
     */
    private String account;

    public static BookReadRecord get(String bookId) {
        return DatabaseManager.getInstance().load(TABLE, bookId, BookReadRecord.class);
    }

    public static BookReadRecord getOnShelf(String bookId) {
        // The same lookup as get, returning null when the book has no record.
        return get(bookId);
    }

    /** Every record, those set on top first, then the most recently read. */
    public static List<BookReadRecord> getAll() {
        // Copied into a new list before sorting. For example, a top record read at 1000 ms comes
        // before a non-top one read at 5000 ms. Two non-top records read at 5000 ms and 2000 ms
        // keep that order.
        List<BookReadRecord> records = new ArrayList<BookReadRecord>(DatabaseManager.getInstance().loadAll(TABLE, BookReadRecord.class));
        Collections.sort(records, (a, b) -> a.top != b.top ? (a.top ? -1 : 1) : Long.compare(b.lastRead(), a.lastRead()));
        return records;
    }

    private long lastRead() {
        // Records without readTime, such as those from create(RecommendBook), sort by when they
        // were made.
        return readTime != null ? readTime.getTime() : updated.getTime();
    }

    public static BookReadRecord create(BookInfo bookInfo) {
        // An existing record keeps its updated time, top flag, toc and other state. Only the
        // book's display fields, chapter count and readTime are refreshed before it is saved.
        BookReadRecord record = get(bookInfo.getId());
        if (record == null) {
            record = new BookReadRecord();
            record.bookId = bookInfo.getId();
            record.updated = new Date();
        }
        record.title = bookInfo.getTitle();
        record.author = bookInfo.getAuthor();
        record.cover = bookInfo.getCover();
        record.contentType = bookInfo.getContentType();
        record.majorCate = bookInfo.getMajorCate();
        record.sizetype = bookInfo.getSizetype();
        record.chapterCount = bookInfo.getChaptersCount();
        record.readTime = new Date();
        record.save();
        return record;
    }

    public static BookReadRecord create(BookGenderRecommend.RecommendBook book) {
        // Always a fresh record. Saving it replaces any stored record of the same id, which drops
        // that record's toc, top flag and read time.
        BookReadRecord record = new BookReadRecord();
        record.bookId = book.get_id();
        record.title = book.getTitle();
        record.author = book.getAuthor();
        record.cover = book.getCover();
        record.majorCate = book.getMajorCate();
        record.recommended = true;
        record.updated = new Date();
        record.save();
        return record;
    }

    /** Puts the book on the shelf with its place in a mixed source (type 5) or another source. */
    public static BookReadRecord create(BookInfo bookInfo, String tocId, int chapterIndex, int charIndex, int sourceType) {
        // Saves the book record first, then stores the place under the same toc id.
        BookReadRecord record = createWithToc(bookInfo, tocId, sourceType);
        if (sourceType == 5) {
            MixTocRecord mix = new MixTocRecord();
            mix.setBookId(record.bookId);
            mix.setTocId(tocId);
            mix.setChapterIndex(chapterIndex);
            mix.setCharIndex(charIndex);
            mix.save();
        } else {
            // Host and chapter title are left null for sources other than type 5. Any earlier
            // place for this toc is replaced.
            TocReadRecord.create(record.bookId, tocId, null, null, chapterIndex, charIndex);
        }
        return record;
    }

    public static BookReadRecord create(BookInfo bookInfo, String tocId, String host, String chapterTitle,
                                        int chapterIndex, int charIndex, int sourceType) {
        BookReadRecord record = createWithToc(bookInfo, tocId, sourceType);
        // Unlike the five-argument create, this always stores the place in TocReadRecord, even for
        // source type 5.
        TocReadRecord.create(record.bookId, tocId, host, chapterTitle, chapterIndex, charIndex);
        return record;
    }

    /** EPUB books: the first two values are kept as the chapter and char index of the place. */
    public static BookReadRecord create(BookInfo bookInfo, String tocId, String host, String bookTitle,
                                        int value1, int value2, int value3, int value4, int sourceType) {
        return create(bookInfo, tocId, host, bookTitle, value1, value2, sourceType);
    }

    private static BookReadRecord createWithToc(BookInfo bookInfo, String tocId, int sourceType) {
        // create has already saved once; the second save adds tocId and readMode.
        BookReadRecord record = create(bookInfo);
        record.tocId = tocId;
        record.readMode = sourceType;
        record.save();
        return record;
    }

    public static void delete(BookReadRecord record) {
        // Removes only the shelf record; the places in TocReadRecord and MixTocRecord stay.
        DatabaseManager.getInstance().remove(TABLE, record.bookId);
    }

    /** Takes the book off the shelf together with its reading places in every source. */
    public static void deleteAndSync(String bookId) {
        DatabaseManager.getInstance().remove(TABLE, bookId);
        DatabaseManager.getInstance().removeByBook("TocReadRecord", bookId);
        DatabaseManager.getInstance().removeByBook("MixTocRecord", bookId);
    }

    /** Marks the record with the signed-in user's id, so the shelf can be told apart per account. */
    public static void addAccountInfo(BookReadRecord record) {
        // When nobody is signed in, the record is left unchanged and not saved.
        if (UserManager.isLogin()) {
            record.account = UserManager.getUserId();
            record.save();
        }
    }

    public void save() {
        // The book id serves as both the key and book_id, so each save replaces the earlier record
        // of this book.
        DatabaseManager.getInstance().store(TABLE, bookId, bookId, this);
    }

    public String getBookId() {
        return bookId;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getFullCover() {
        return ApiService.IMG_BASE_URL + cover;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setMajorCate(String majorCate) {
        this.majorCate = majorCate;
    }

    public void setSizetype(int sizetype) {
        this.sizetype = sizetype;
    }

    public String getTocId() {
        return tocId;
    }

    public void setTocId(String tocId) {
        this.tocId = tocId;
    }

    public int getReadMode() {
        return readMode;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getChapterCountAtFeed() {
        return chapterCountAtFeed;
    }

    public void setChapterCountAtFeed(int chapterCountAtFeed) {
        this.chapterCountAtFeed = chapterCountAtFeed;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isFeeding() {
        return feeding;
    }

    public void setFeeding(boolean feeding) {
        this.feeding = feeding;
    }

    public boolean isFeedFat() {
        return feedFat;
    }

    public void setFeedFat(boolean feedFat) {
        this.feedFat = feedFat;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    public void setLastActionTime(long lastActionTime) {
        this.lastActionTime = lastActionTime;
    }

    public void set_le(boolean le) {
        this._le = le;
    }

    public void set_ss(boolean ss) {
        this._ss = ss;
    }

    public void set_mm(boolean mm) {
        this._mm = mm;
    }

    public void set_gg(boolean gg) {
        this._gg = gg;
    }

    public void setAdvertRead(boolean advertRead) {
        this.advertRead = advertRead;
    }

    public void setBuytype(int buytype) {
        this.buytype = buytype;
    }
}

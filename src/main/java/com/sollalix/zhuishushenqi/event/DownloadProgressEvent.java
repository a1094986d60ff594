/*
 * Event with a book's download progress as a downloaded count and a total count; it computes no
 * ratio, so code that divides the two has to handle a total of zero.
 */
package com.sollalix.zhuishushenqi.event;

public class DownloadProgressEvent {

    private final int downloadedCount;
    private final int totalCount;
    private final String bookId;

    /**
     * The argument order is both counts first and the book id last.
     */
    public DownloadProgressEvent(int downloadedCount, int totalCount, String bookId) {
        this.downloadedCount = downloadedCount;
        this.totalCount = totalCount;
        this.bookId = bookId;
    }

    public int getDownloadedCount() {
        return downloadedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public String getBookId() {
        return bookId;
    }
}

/*
 * Carries a downloaded count, a total count, an image index and an image count, all fixed at
 * construction; the book id is kept by the BookProgressEvent superclass, so subscribers of that
 * type also get these posts.
 */
package com.sollalix.zhuishushenqi.event;

/**
 * Image progress of a book's download; the download screen takes it as BookProgressEvent.
 */
public class ImageProgressEvent extends BookProgressEvent {

    private final int downloadedCount;
    private final int totalCount;
    private final int imageIndex;
    private final int imageCount;

    /**
     * Delegates with imageIndex and imageCount set to 0; for example, (3, 10, id) gives the image
     * values 0 and 0 beside the counts 3 of 10.
     */
    public ImageProgressEvent(int downloadedCount, int totalCount, String bookId) {
        this(downloadedCount, totalCount, 0, 0, bookId);
    }

    public ImageProgressEvent(int downloadedCount, int totalCount, int imageIndex, int imageCount, String bookId) {
        super(bookId);
        this.downloadedCount = downloadedCount;
        this.totalCount = totalCount;
        this.imageIndex = imageIndex;
        this.imageCount = imageCount;
    }

    public int getDownloadedCount() {
        return downloadedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public int getImageCount() {
        return imageCount;
    }
}

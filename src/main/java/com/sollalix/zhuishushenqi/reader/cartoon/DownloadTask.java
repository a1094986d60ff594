package com.sollalix.zhuishushenqi.reader.cartoon;

/**
 * One chapter to download, kept as JSON in DownStateInfo: its index in the book, the link of its
 * page list, its size, the toc it comes from and whether it is paid (its page list is then
 * encrypted and its chapter must be bought).
 */
public class DownloadTask {
    private int index;
    private String link;
    private int partSize;
    private String source;
    private boolean vip;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUrl() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getPartSize() {
        return partSize;
    }

    public void setPartSize(int partSize) {
        this.partSize = partSize;
    }

    /** The toc the chapter is read from, which the downloader caches its page list under. */
    public String getChapterId() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isEncrypted() {
        return vip;
    }

    public boolean isLocked() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}

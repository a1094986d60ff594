package com.sollalix.zhuishushenqi.db;

/** A chapter in the download picker: its place, size and download state ("0" none ... "7" done). */
public class DownloadChapterInfo {
    public int index;
    public String chapterDnldStatus;
    public boolean isSelected;
    private int partsize;
    private int totalpage;
    private boolean isVip;

    public int getPartsize() {
        return partsize;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public boolean isVip() {
        return isVip;
    }
}

package com.sollalix.zhuishushenqi.model;

/** One source row of the read-ahead list: its host and how many chapters were read ahead. */
public class TocDownloadSummary {

    private String hostName;
    private int count;

    public String getHostName() {
        return hostName;
    }

    public int getCount() {
        return count;
    }
}

package com.zenririo.comicsreader.bean;

/**
 * One page of a comic chapter: its image and where it sits.
 */
public class PagerBean {
    public int chapterIndex;
    public int totalPager;
    public int pagerIndex;
    public String chapterId;
    public String chapterName;
    public String pagerid;
    public String imgurl;
}

package com.zenririo.comicsreader.bean;

import java.util.List;

/**
 * One chapter of a comic: its pages in reading order.
 */
public class ChapterBean {
    public List<PagerBean> pagerList;
    public int chapterIndex;
    public int totalPager;
    public String chapterId;
    public String chapterName;
}

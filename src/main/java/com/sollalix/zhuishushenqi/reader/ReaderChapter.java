package com.sollalix.zhuishushenqi.reader;

import com.sollalix.zhuishushenqi.model.Chapter;
import com.sollalix.zhuishushenqi.model.ChapterLink;

/**
 * A chapter as the reader holds it: the text with where it sits in the table of contents and
 * what it costs. It is cached in the Chapter's place, so the overridden getters answer for both.
 * Status 0 is a loaded chapter; -1 a failed load, -2 and -3 a chapter the source can't give, -4
 * no table of contents; a positive status is the server's (1: paid and not bought).
 */
public class ReaderChapter extends Chapter {
    private int status;
    private int index;
    private String id;
    private String link;
    private String cpContent;
    private int order;
    private boolean isVip;
    private int currency;
    private String key;

    public static ReaderChapter create(ChapterLink link, int lastIndex, int index) {
        ReaderChapter chapter = new ReaderChapter();
        chapter.setTitle(link.getTitle());
        chapter.link = link.getLink();
        chapter.id = link.getId();
        chapter.index = index;
        chapter.order = link.getOrder();
        chapter.isVip = link.isVip();
        chapter.currency = link.getCurrency();
        return chapter;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public String getContent() {
        return cpContent;
    }

    public void setCpContent(String cpContent) {
        this.cpContent = cpContent;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public boolean isVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public int getCurrency() {
        return currency;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}

package com.sollalix.zhuishushenqi.model.cartoon;

import com.sollalix.zhuishushenqi.model.TokenCode;

import java.io.Serializable;

/**
 * A comic chapter's page images: a comma-separated list of URLs, encrypted with the chapter's key
 * when the chapter is paid.
 */
public class CartoonImages extends TokenCode {
    private ChapterBean chapter;

    public ChapterBean getChapter() {
        return chapter;
    }

    public static class ChapterBean implements Serializable {
        private String title;
        private String images;
        private boolean isVip;

        public String getTitle() {
            return title;
        }

        public String getImages() {
            return images;
        }

        public boolean isVip() {
            return isVip;
        }
    }
}

package com.sollalix.zhuishushenqi.model;

import java.util.List;

/** The keys of a comic's paid chapters the user may read, by chapter order (1-based). */
public class ComicChapterKeysRoot extends TokenCode {
    private List<ChapterKey> keys;

    public List<ChapterKey> getKeys() {
        return keys;
    }

    public static class ChapterKey {
        private int order;
        private String key;

        public int getOrder() {
            return order;
        }

        public String getKey() {
            return key;
        }
    }
}

/*
 * Result of a chapter purchase; BookRequestManager.fetchChapterKeys and buyBatch are documented to
 * answer with it. The three spend counts are ints, and its ChaptersBean is the type that the
 * bought-chapter events carry.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/** The result of buying chapters: what was spent and the keys of the chapters bought. */
public class BatchPayResponse extends TokenCode {
    private int useCurrency;
    private int useVoucher;
    private int useBeanVoucher;
    private List<ChaptersBean> chapters;

    public int getUseCurrency() {
        return useCurrency;
    }

    public int getUseVoucher() {
        return useVoucher;
    }

    public int getUseBeanVoucher() {
        return useBeanVoucher;
    }

    public List<ChaptersBean> getChapters() {
        return chapters;
    }

    /**
     * One bought chapter: its order number and the key that goes with it.
     */
    public static class ChaptersBean {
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

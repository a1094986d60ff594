package com.sollalix.zhuishushenqi.model;

/** The result of buying one chapter: its key and order, and what was spent. */
public class PurchaseChapterResult extends TokenCode {
    private String key;
    private int order;
    private int useCurrency;
    private int useVoucher;

    public String getKey() {
        return key;
    }

    public int getOrder() {
        return order;
    }

    public int getUseCurrency() {
        return useCurrency;
    }

    public int getUseVoucher() {
        return useVoucher;
    }
}

/*
 * Price answer for a batch of chapters, matching what BookRequestManager.fetchBatchPrice
 * describes. The prices come as strings and the discount as a float. Voucher flags say what may
 * pay for the batch, and BookDiscountInfo carries a book-level discount rate with its own enabled
 * flag.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/** The price of a batch of chapters: list price, price to pay, discount, what may pay for it. */
public class BatchPayPriceResponse extends TokenCode {
    /**
     * Both prices are strings, so callers parse them before doing arithmetic.
     */
    private String price;
    private String realPrice;
    private float discount;
    private String discountType;
    private boolean allowVoucher;
    private boolean allowBeanVoucher;
    private BookDiscountInfo bookDiscountInfo;
    /**
     * Offers are untyped, so each element must be cast before use.
     */
    private List<Object> offers;

    public String getPrice() {
        return price;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public float getDiscount() {
        return discount;
    }

    public String getDiscountType() {
        return discountType;
    }

    public boolean isAllowVoucher() {
        return allowVoucher;
    }

    public boolean isAllowBeanVoucher() {
        return allowBeanVoucher;
    }

    public BookDiscountInfo getBookDiscountInfo() {
        return bookDiscountInfo;
    }

    public List<Object> getOffers() {
        return offers;
    }

    public static class BookDiscountInfo {
        private float priceDiscount;
        private boolean priceDiscountEnabled;

        public float getPriceDiscount() {
            return priceDiscount;
        }

        public boolean isPriceDiscountEnabled() {
            return priceDiscountEnabled;
        }
    }
}

/*
 * Price answer whose doc holds the original price as an int, the real price as a float plus a
 * display text, and a DiscountBean with a rate, an enabled flag, the time remaining and a discount
 * text.
 */
package com.sollalix.zhuishushenqi.model;

/** A book's price, with a time-limited discount when one runs. */
public class BookPriceInfo extends TokenCode {
    private DocBean doc;

    public DocBean getDoc() {
        return doc;
    }

    public static class DocBean {
        private int originalPrice;
        /**
         * originalPrice is an int but realPrice is a float, so compare the two as floats.
         */
        private float realPrice;
        private String realPriceText;
        private DiscountBean discount;

        public int getOriginalPrice() {
            return originalPrice;
        }

        public float getRealPrice() {
            return realPrice;
        }

        public String getRealPriceText() {
            return realPriceText;
        }

        public DiscountBean getDiscount() {
            return discount;
        }

        public static class DiscountBean {
            private float priceDiscount;
            private boolean priceDiscountEnabled;
            /**
             * A long as received; this class fixes no unit for it.
             */
            private long timeRemaining;
            private String discountText;

            public float getPriceDiscount() {
                return priceDiscount;
            }

            public boolean isPriceDiscountEnabled() {
                return priceDiscountEnabled;
            }

            public long getTimeRemaining() {
                return timeRemaining;
            }

            public String getDiscountText() {
                return discountText;
            }
        }
    }
}

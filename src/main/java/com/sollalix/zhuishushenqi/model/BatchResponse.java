/*
 * Batch-buy levels from the server. Unlike the other models here, Batch has setters, so code may
 * also build or edit levels directly.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/** The chapter-count levels offered for batch buying, each with its discount. */
public class BatchResponse extends TokenCode {
    private List<Batch> levels;

    public List<Batch> getLevels() {
        return levels;
    }

    public static class Batch {
        /**
         * The chapter count is a string, so callers parse it before using it as a number.
         */
        private String num;
        private float discount;
        /**
         * Whether this level may be chosen.
         */
        private boolean canClick;

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public float getDiscount() {
            return discount;
        }

        public void setDiscount(float discount) {
            this.discount = discount;
        }

        public boolean isCanClick() {
            return canClick;
        }

        public void setCanClick(boolean canClick) {
            this.canClick = canClick;
        }
    }
}

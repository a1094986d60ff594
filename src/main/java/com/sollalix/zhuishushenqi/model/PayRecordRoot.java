/*
 * Wraps a list of PayRecord entries, each with a title, a description, a float amount and a Date.
 * The class keeps the list in the order it was given and never sorts it.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.Date;
import java.util.List;

/** The account's charge or consume records, newest first. */
public class PayRecordRoot extends TokenCode {
    private List<PayRecord> records;

    public List<PayRecord> getRecords() {
        return records;
    }

    public static class PayRecord {
        private String title;
        private String desc;
        private float amount;
        private Date time;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public float getAmount() {
            return amount;
        }

        public Date getTime() {
            return time;
        }
    }
}

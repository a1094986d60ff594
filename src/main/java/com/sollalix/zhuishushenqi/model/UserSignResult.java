package com.sollalix.zhuishushenqi.model;

/** The answer to a sign-in: the voucher day reward or amount, and the monthly end it may extend. */
public class UserSignResult extends TokenCode {
    private String time;
    private int day;
    private int amount;
    private long monthly;
    private ShareBean share;

    public String getTime() {
        return time;
    }

    public int getDay() {
        return day;
    }

    public int getAmount() {
        return amount;
    }

    public long getMonthly() {
        return monthly;
    }

    public ShareBean getShare() {
        return share;
    }

    public static class ShareBean {
        private String name;
        private String content;
        private String link;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getLink() {
            return link;
        }
    }
}

/*
 * One kind of the user's vouchers, as a server result. Each Voucher holds an amount and a balance
 * as ints, an expiry Date and a from string. Which kind was asked for is not stored here.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.Date;
import java.util.List;

/** The user's vouchers of one kind (usable, used, expired). */
public class VoucherList extends TokenCode {
    private List<Voucher> vouchers;

    public List<Voucher> getVouchers() {
        return vouchers;
    }

    public static class Voucher {
        private int amount;
        private int balance;
        private Date expired;
        private String from;

        public int getAmount() {
            return amount;
        }

        public int getBalance() {
            return balance;
        }

        public Date getExpired() {
            return expired;
        }

        public String getFrom() {
            return from;
        }
    }
}

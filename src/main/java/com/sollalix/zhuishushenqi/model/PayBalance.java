/*
 * A read-only account snapshot, since nothing in the class writes its fields.
 */
package com.sollalix.zhuishushenqi.model;

/** The account's money: currency balance, vouchers, bean vouchers, monthly (VIP) state. */
public class PayBalance extends TokenCode {
    private int balance;
    private int voucherBalance;
    private int voucherCount;
    private int beanVoucherBalance;
    private boolean isNewUser;
    /**
     * time and monthly are long values. This class does not fix their unit, so check the sender
     * before doing date arithmetic with them.
     */
    private long time;
    private boolean isMonthly;
    private long monthly;

    public int getBalance() {
        return balance;
    }

    public int getVoucherBalance() {
        return voucherBalance;
    }

    public int getVoucherCount() {
        return voucherCount;
    }

    public int getBeanVoucherBalance() {
        return beanVoucherBalance;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public long getTime() {
        return time;
    }

    public boolean isMonthly() {
        return isMonthly;
    }

    public long getMonthly() {
        return monthly;
    }
}

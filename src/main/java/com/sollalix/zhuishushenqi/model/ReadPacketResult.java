package com.sollalix.zhuishushenqi.model;

/**
 * The reading reward: the vouchers given for the time read.
 */
public class ReadPacketResult extends TokenCode {
    private int voucher;

    public int getVoucher() {
        return voucher;
    }
}

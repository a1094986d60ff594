/*
 * A Serializable recharge plan in which every field except select is read-only. select is the one
 * mutable flag, so a screen can mark the chosen plan in place. It starts false until setSelect is
 * called.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

/** A recharge plan: a price buys currency, maybe with vouchers on top. */
public class ChargePlan implements Serializable {
    private int _id;
    private float price;
    /**
     * The price as display text, kept apart from the numeric price.
     */
    private String priceDsc;
    private int currency;
    private int voucher;
    private String des;
    private boolean select;

    public int get_id() {
        return _id;
    }

    public float getPrice() {
        return price;
    }

    public String getPriceDsc() {
        return priceDsc;
    }

    public int getCurrency() {
        return currency;
    }

    public int getVoucher() {
        return voucher;
    }

    public String getDes() {
        return des;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

/** A monthly (VIP) plan: months bought for a price, with an optional gift. */
public class MonthChargePlan implements Serializable {
    private int _id;
    private int monthly;
    private float price;
    private String des;
    private BonusGift bonusGift;

    public int get_id() {
        return _id;
    }

    public int getMonthly() {
        return monthly;
    }

    public float getPrice() {
        return price;
    }

    public String getDes() {
        return des;
    }

    public BonusGift getBonusGift() {
        return bonusGift;
    }
}

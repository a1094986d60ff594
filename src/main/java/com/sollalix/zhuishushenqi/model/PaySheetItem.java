/*
 * Turns the server's ChargeType array into recharge-screen items, one per channel, in the same
 * order.
 */
package com.sollalix.zhuishushenqi.model;

import android.app.Activity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One payment option of the recharge screen: 0 Alipay, 1 WeChat, -1 any other channel. */
public class PaySheetItem implements Serializable {
    private int id;
    private ChargeType chargeType;
    private ChargeType extras;

    public PaySheetItem(int id, ChargeType chargeType) {
        this.id = id;
        this.chargeType = chargeType;
    }

    /**
     * Maps each type string to an id: "mgalipay" gives 0, "mgweixinpay" gives 1, and anything
     * else, including a null type, gives -1. A null type is handled because equals is called on
     * the literal. A null types array throws NullPointerException in the loop.
     */
    public static List<PaySheetItem> getItems(Activity activity, ChargeType[] types) {
        List<PaySheetItem> items = new ArrayList<PaySheetItem>();
        for (ChargeType type : types) {
            int id = "mgalipay".equals(type.getType()) ? 0 : "mgweixinpay".equals(type.getType()) ? 1 : -1;
            items.add(new PaySheetItem(id, type));
        }
        return items;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ChargeType getChargeType() {
        return chargeType;
    }

    public void setExtras(ChargeType extras) {
        this.extras = extras;
    }
}

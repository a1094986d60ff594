package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

/** A payment channel ("mgalipay", "mgweixinpay", ...) with its recharge plans. */
public class ChargeType implements Serializable {
    private String type;
    private String name;
    private ChargePlan[] plan;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public ChargePlan[] getPlan() {
        return plan;
    }
}

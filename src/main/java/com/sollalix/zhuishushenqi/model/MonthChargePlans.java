package com.sollalix.zhuishushenqi.model;

/** The monthly (VIP) plans on offer. */
public class MonthChargePlans extends TokenCode {
    private MonthChargePlan[] plans;

    public MonthChargePlan[] getPlans() {
        return plans;
    }
}

/*
 * Carries the array of payment channels, which is null if nothing fills it.
 */
package com.sollalix.zhuishushenqi.model;

public class ChargeTypes extends TokenCode {
    private ChargeType[] types;

    public ChargeType[] getTypes() {
        return types;
    }
}

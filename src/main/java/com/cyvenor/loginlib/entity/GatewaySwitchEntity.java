/*
 * Response for the one-tap login switch, read through isEnabled().
 */
package com.cyvenor.loginlib.entity;

import com.google.gson.annotations.SerializedName;
import com.cyvenor.loginlib.interfaces.JsonInterface;

/**
 * 一键登录开关
 */

public class GatewaySwitchEntity extends JsonEntity implements JsonInterface {
    public DataBean data;

    /**
     * Case-sensitive: only the exact value "on" enables the switch, and missing data gives false.
     */
    public boolean isEnabled() {
        return data != null && "on".equals(data.gateSwitch);
    }

    public static class DataBean implements JsonInterface {
        @SerializedName("switch")
        public String gateSwitch;
    }
}

/*
 * Holds a device id and a channel id built through the create factories; each getter substitutes a
 * built-in default when its field is null or empty, so callers never get an empty value.
 */
package com.cyvenor.loginlib.entry;

import android.text.TextUtils;

public class InitConfig {

    private static final String DEFAULT_DEVICE_ID = "mango000000";

    private static final String CHANNEL_ID = "zhuishuanzapp";
    /**
     * Device id
     */
    private String mDeviceId;
    /**
     * App Channel Id
     */
    private String mChannelId;

    @Deprecated
    public static InitConfig create(final String deviceId) {
        // The channel id is set to the built-in channel default.
        return new InitConfig(deviceId,CHANNEL_ID);
    }

    public static InitConfig create(final String deviceId,String channelId) {
        return new InitConfig(deviceId,channelId);
    }

    @Deprecated
    InitConfig(String deviceId) {
        mDeviceId = deviceId;
    }

    InitConfig(String deviceId,String channelId){
        mDeviceId = deviceId;
        mChannelId = channelId;
    }

    public String getDeviceId() {
        if (TextUtils.isEmpty(mDeviceId)) {
            return DEFAULT_DEVICE_ID;
        }
        return mDeviceId;
    }

    public String getChannelId(){
        if (TextUtils.isEmpty(mChannelId)){
            return CHANNEL_ID;
        }
        return mChannelId;
    }

}

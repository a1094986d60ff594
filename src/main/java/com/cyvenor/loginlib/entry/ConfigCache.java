/*
 * Saves an InitConfig's device and channel ids to preferences and rebuilds one from them; LoginSDK
 * writes it on init or update and reads it when holding no config.
 */
package com.cyvenor.loginlib.entry;

import com.cyvenor.loginlib.utils.PreferencesUtil;

public final class ConfigCache {

    private ConfigCache() {
        // Blocks instantiation, even through reflection.
        throw new AssertionError();
    }

    /**
     * Cache device id and channel id into the local disk
     */
    public static void putInitConfig(InitConfig config) {
        // Values come from the getters, so an empty id is saved as its default; only a null config
        // saves empty strings.
        PreferencesUtil.putString("init_config_device_id", config == null ? "" : config.getDeviceId());
        PreferencesUtil.putString("init_config_channel_id", config == null ? "" : config.getChannelId());

    }

    public static InitConfig getInitConfig() {
        String deviceId = PreferencesUtil.getString("init_config_device_id");
        if (deviceId == null) {
            deviceId = "";
        }
        String channelId = PreferencesUtil.getString("init_config_channel_id");
        if (channelId == null) {
            channelId="";
        }
        return InitConfig.create(deviceId,channelId);
    }

}

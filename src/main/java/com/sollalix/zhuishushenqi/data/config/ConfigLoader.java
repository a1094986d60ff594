package com.sollalix.zhuishushenqi.data.config;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.b.OnlineParamTask;

/**
 * Loads the app's remote configuration (the online parameters) at home start.
 */
public final class ConfigLoader {

    public static void load() {
        OnlineParamTask.fetchOnlineParams(ZSReaderSDK.getApp());
    }
}

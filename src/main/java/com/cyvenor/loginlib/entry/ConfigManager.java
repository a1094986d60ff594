package com.cyvenor.loginlib.entry;

import java.util.List;

/**
 * LoginSDK implements this; its getLoginModel returns an empty list, never null.
 */
public interface ConfigManager {

    /**
     * Returns All supports login model
     * @return {@link List<Integer>}
     */
    List<Integer> getLoginModel();

    /**
     * Return current Init config
     * @return {@link InitConfig}
     */
    InitConfig getInitConfig();

}

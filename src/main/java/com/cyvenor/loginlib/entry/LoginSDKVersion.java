/*
 * Exposes the library version string as a static value, which LoginSDK.init writes to the debug
 * log.
 */
package com.cyvenor.loginlib.entry;

import com.cyvenor.loginlib.callback.LoginModule;

/**
 * Login sdk version
 */
public final class LoginSDKVersion implements LoginModule {

    private static String VERSION_NAME = "1.0.3";

    public static String getVersionName(){
        return VERSION_NAME;
    }

}

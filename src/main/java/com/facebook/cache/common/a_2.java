package com.facebook.cache.common;

/**
 * Marks the callbacks handed to ZSReaderSDK.LoginListenerWrapper when a screen asks for sign-in.
 * The app's own type (not Fresco's), under the name its callers use.
 */
public interface a_2 {
}

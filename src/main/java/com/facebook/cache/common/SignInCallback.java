package com.facebook.cache.common;

/**
 * Marks the callbacks handed to ZSReaderSDK.LoginListenerWrapper when a screen asks for sign-in.
 * The app's own type (not Fresco's), in the package its callers import.
 */
public interface SignInCallback {
}

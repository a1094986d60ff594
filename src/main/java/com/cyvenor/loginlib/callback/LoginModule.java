/*
 * Empty interface that declares no methods or constants.
 */
package com.cyvenor.loginlib.callback;

public interface LoginModule {
}

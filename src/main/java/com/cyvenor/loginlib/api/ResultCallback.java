/*
 * Two-outcome contract: onSuccess gets the parsed value, onFailure the raised exception.
 */
package com.cyvenor.loginlib.api;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}

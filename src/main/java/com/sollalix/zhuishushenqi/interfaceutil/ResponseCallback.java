package com.sollalix.zhuishushenqi.interfaceutil;

/**
 * Outcome of an asynchronous request: the parsed result, or the failure (which may be null).
 */
public interface ResponseCallback {

    void onSuccess(Object result);

    void onFailure(Object error);
}

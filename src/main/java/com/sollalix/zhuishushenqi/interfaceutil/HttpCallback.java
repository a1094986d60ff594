/*
 * Callback pair for an HTTP call: the parsed result, or an HttpError.
 */
package com.sollalix.zhuishushenqi.interfaceutil;

import com.sollalix.zhuishushenqi.httputils.HttpError;

public interface HttpCallback {

    void onSuccess(Object result);

    void onError(HttpError error);
}

/*
 * A package-private HttpCallback whose constructor ignores the given ApiService and whose success
 * and error callbacks both do nothing.
 */
package com.sollalix.zhuishushenqi.api;

import com.sollalix.zhuishushenqi.httputils.HttpError;
import com.sollalix.zhuishushenqi.interfaceutil.HttpCallback;

final class ApiCallback
implements HttpCallback
{
ApiCallback(ApiService paramApiService)
{
}

@Override
public final void onError(HttpError paramHttpError)
{
}

@Override
public final void onSuccess(Object paramObject)
{
}
}

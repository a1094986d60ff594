/*
 * Adapts the HTTP layer's ResponseCallback to a ResultCallback for price requests. deliverValue
 * forwards the value as BookPriceInfo to onSuccess, and deliverResult turns any error into
 * onFailure.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import com.sollalix.zhuishushenqi.model.BookPriceInfo;
import com.sollalix.zhuishushenqi.httputils.HttpError;
import com.sollalix.zhuishushenqi.ui.bookinfo.httputils.ResponseCallback;

/**
 * description: 价格请求回调适配器
 */
final class PriceCallbackAdapter implements ResponseCallback {

    /**
     * 持有回调接口
     */
    private ResultCallback callback;

    /**
     * @param callback 回调接口
     */
    PriceCallbackAdapter(ResultCallback callback) {
        this.callback = callback;
    }


    /**
     * 成功的时候回调
     *
     * @param object 返回对象
     */
    @Override
    public void deliverValue(Object object) {
        BookPriceInfo priceInfo = (BookPriceInfo) object;
        this.callback.onSuccess(priceInfo);
    }

    /**
     * 失败的时候回调
     *
     * @param error 错误对象
     */
    @Override
    public void deliverResult(HttpError error) {
        // The HttpError is dropped, so the wrapped callback learns only that the request failed.
        this.callback.onFailure();
    }
}

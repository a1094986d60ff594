/*
 * Bridges the toc summary request to a ResultCallback. The response arrives as a raw JSON string
 * and is parsed here into a list of TocSummary before onSuccess is called.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import com.sollalix.zhuishushenqi.model.TocSummary;
import com.sollalix.zhuishushenqi.httputils.HttpError;
import com.sollalix.zhuishushenqi.ui.bookinfo.httputils.ResponseCallback;
import com.sollalix.zhuishushenqi.util.JsonUtils;

import java.util.List;

final class TocCallbackAdapter implements ResponseCallback {

    private ResultCallback callback;

    TocCallbackAdapter(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void deliverValue(Object object) {
        List tocSummaries = JsonUtils.parseList((String) object, TocSummary.class);
        this.callback.onSuccess(tocSummaries);
    }

    @Override
    public void deliverResult(HttpError error) {
        // The HttpError is dropped, so the wrapped callback sees only onFailure.
        this.callback.onFailure();
    }
}

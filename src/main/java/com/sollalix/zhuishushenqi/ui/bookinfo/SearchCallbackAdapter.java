/*
 * Bridges a ResponseCallback to a ResultCallback for search requests. It passes the value on as a
 * SearchResultRoot, the type AuthorBooksCallback casts to, and reports any error as a bare
 * onFailure.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo;

import com.sollalix.zhuishushenqi.model.SearchResultRoot;
import com.sollalix.zhuishushenqi.httputils.HttpError;
import com.sollalix.zhuishushenqi.ui.bookinfo.httputils.ResponseCallback;

final class SearchCallbackAdapter implements ResponseCallback {
    private ResultCallback callback;

    SearchCallbackAdapter(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void deliverValue(Object object) {
        SearchResultRoot searchResult = (SearchResultRoot) object;
        this.callback.onSuccess(searchResult);
    }

    @Override
    public void deliverResult(HttpError error) {
        this.callback.onFailure();
    }
}

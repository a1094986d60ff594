package com.sollalix.zhuishushenqi.ui.bookinfo;

/**
 * The page's side of a request: the parsed answer, or only the fact that it failed.
 */
public interface ResultCallback<T> {
    void onSuccess(Object result);

    void onFailure();
}

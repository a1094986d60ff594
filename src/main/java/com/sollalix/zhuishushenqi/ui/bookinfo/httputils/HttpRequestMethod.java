/*
 * Names the kinds of request that an HttpRequestBody can carry in its method field.
 */
package com.sollalix.zhuishushenqi.ui.bookinfo.httputils;

public enum HttpRequestMethod {
    GET, POST, PUT, JSON, HEADJSON, JSON_POST_ERROR, DOWN_LOAD
}

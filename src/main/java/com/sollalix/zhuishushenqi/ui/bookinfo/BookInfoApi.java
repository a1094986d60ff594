package com.sollalix.zhuishushenqi.ui.bookinfo;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.BookPriceInfo;
import com.sollalix.zhuishushenqi.model.SearchResultRoot;
import com.sollalix.zhuishushenqi.ui.bookinfo.httputils.HttpRequestBody;
import com.sollalix.zhuishushenqi.ui.bookinfo.httputils.HttpRequestMethod;
import com.sollalix.zhuishushenqi.ui.bookinfo.httputils.RequestExecutor;
import com.sollalix.zhuishushenqi.ui.bookinfo.httputils.ResponseCallback;
import com.sollalix.zhuishushenqi.util.UserManager;

import base.common.util.prefs.ChapterCache;

import java.util.HashMap;

/**
 * description:书籍api请求
 */
public final class BookInfoApi {
    /**
     * 单例实体
     */
    private static BookInfoApi instance = null;

    /**
     * 构造器
     */
    private BookInfoApi() {
    }

    /**
     * 获取Api实例
     *
     * @return 返回BookInfoApi
     */
    public static synchronized BookInfoApi getInstance() {
        // Lazily creates the single instance; synchronized keeps concurrent first calls from
        // creating two.
        if (instance == null) {
            instance = new BookInfoApi();
        }
        return instance;
    }


    /**
     * 获取bookInfo 网络请求
     *
     * @param bookId   请求的bookid
     * @param headers  header头
     * @param uiThread 是否主线程刷新ui
     * @param callback 请求结果回调
     */
    public static void getBookInfo(String bookId, HashMap<String, String> headers, HttpRequestBody.HttpUiThread uiThread,
            ResponseCallback<BookInfo> callback) {
        // The base is read for every request, so a root switched by RequestExecutor after a failure
        // is used by the next one. The book id is inserted as-is, e.g. id "abc" gives base + "/book/abc".
        String requestUrl = ApiService.getBaseUrl() + String.format("/book/%s", bookId);
        HttpRequestBody body = new HttpRequestBody.RequestBuilder()
                .url(requestUrl)
                .responseType(BookInfo.class)
                .uiThread(uiThread)
                .headers(headers)
                .method(HttpRequestMethod.GET)
                .callback(callback)
                .build();
        RequestExecutor.getInstance().send(body);
    }


    /**
     * 获取priceInfo
     *
     * @param bookId   bookId
     * @param uiThread 是否主线程刷新ui
     * @param callback 请求结果回调
     */
    public static void getPriceInfo(String bookId, HttpRequestBody.HttpUiThread uiThread,
            ResponseCallback<BookPriceInfo> callback) {
        String requestUrl = ApiService.getBaseUrl() + String.format("/book/%s/price-info", bookId);
        HttpRequestBody body = new HttpRequestBody.RequestBuilder()
                .url(requestUrl)
                .responseType(BookPriceInfo.class)
                .uiThread(uiThread)
                .method(HttpRequestMethod.GET)
                .callback(callback).build();
        RequestExecutor.getInstance().send(body);
    }


    /**
     * 按作者精确搜索书籍
     *
     * @param author   作者名称
     * @param uiThread 主线程刷新
     * @param callback 结果回调
     */
    public static void searchByAuthor(String author, HttpRequestBody.HttpUiThread uiThread,
            ResponseCallback<SearchResultRoot> callback) {
        // The author name is passed through UserManager.encode before it goes into the query
        // string; the package name parameter is fixed.
        String encodedAuthor = UserManager.encode(author);
        String requestUrl = ApiService.getBaseUrl() + "/book/accurate-search?author=" + encodedAuthor + "&packageName=com.example.reader";
        HttpRequestBody body = new HttpRequestBody.RequestBuilder()
                .url(requestUrl)
                .responseType(SearchResultRoot.class)
                .uiThread(uiThread)
                .method(HttpRequestMethod.GET)
                .callback(callback).build();
        RequestExecutor.getInstance().send(body);
    }


    /**
     * 获取toc 简略信息
     *
     * @param bookId   bookid
     * @param uiThread 主线程刷新ui
     * @param isLe     le 的标志
     * @param isSs     ss 的标志
     * @param callback 结果回调
     */
    public final void getTocSummary(String bookId, HttpRequestBody.HttpUiThread uiThread, boolean isLe, boolean isSs,
            ResponseCallback<String> callback) {
        // Endpoint choice: books flagged le or ss use /atoc when the cached "support_city" flag is
        // set, otherwise /ctoc. All other books use /btoc. The flag defaults to false when absent.
        boolean supportCity = ChapterCache.getBoolean(ZSReaderSDK.getApp(), "support_city", false);
        String requestUrl = "";
        if ((isLe) || (isSs)) {
            if (supportCity) {
                requestUrl = ApiService.getBaseUrl() + String.format("/atoc?view=summary&book=%s", bookId);
            } else {
                requestUrl = ApiService.getBaseUrl() + String.format("/ctoc?view=summary&book=%s", bookId);
            }
        } else {
            requestUrl = ApiService.getBaseUrl() + String.format("/btoc?view=summary&book=%s", bookId);
        }
        // The body is requested as a raw String; TocCallbackAdapter parses it into TocSummary
        // objects.
        HttpRequestBody body = new HttpRequestBody.RequestBuilder()
                .url(requestUrl)
                .responseType(String.class)
                .uiThread(uiThread)
                .method(HttpRequestMethod.GET)
                .callback(callback).build();
        RequestExecutor.getInstance().send(body);
    }
}

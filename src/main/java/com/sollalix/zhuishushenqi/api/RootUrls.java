/*
 * Chooses and rotates the base address of the API. getRootUrl returns the address cached under
 * root_url_key; on first use it picks a random entry from rootUrlList and caches it. switchRootUrl
 * moves to the next entry, writes it back under the same key and calls
 * ApiService.onRootUrlChanged. isUsableHost reports whether a non-2xx/3xx status came from one of
 * the listed hosts, and rootUrl and urlIndex are static state shared by these methods.
 */
package com.sollalix.zhuishushenqi.api;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import base.common.util.prefs.ChapterCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class RootUrls {

    /**
     * root url列表
     */
    public static List<String> rootUrlList = new ArrayList();
    /**
     * root地址
     */
    private static String rootUrl = "http://api.bookhost.example";

    /**
     * 当前index
     */
    private static int urlIndex = 0;

    static {
        rootUrlList.add(rootUrl);
        rootUrlList.add("http://api01.bookhost.example");
        rootUrlList.add("http://api02.bookhost.example");
        rootUrlList.add("http://api03.bookhost.example");
        rootUrlList.add("http://api04.bookhost.example");
        rootUrlList.add("http://api05.bookhost.example");
        rootUrlList.add("http://api06.bookhost.example");
        rootUrlList.add("http://api07.bookhost.example");
        rootUrlList.add("http://api08.bookhost.example");
        rootUrlList.add("http://api09.bookhost.example");
        rootUrlList.add("http://api10.bookhost.example");
    }

    /**
     * 获取rootUrl地址
     *
     * @return rootUrl
     */
    public static String getRootUrl() {
        String url = ChapterCache.getString(ZSReaderSDK.getApp(), "root_url_key", null);
        // A cached value always wins over the list, so the random pick only happens while nothing
        // is stored under the key.
        if (!ChapterCache.isEmpty(url)) {
            //本地存有rootUrl不为空,则直接使用
            rootUrl = url;
        } else {
            //本地缓存没有rootUrl，则从列表随机获取一个rootHost，并保存起来
            int index = new Random().nextInt(rootUrlList.size());
            String host = rootUrlList.get(index);
            //防止host为空
            rootUrl = host != null ? host : "http://api.bookhost.example";
            ChapterCache.putString(ZSReaderSDK.getApp(), "root_url_key", rootUrl);
        }

        return rootUrl;
    }

    public static synchronized void switchRootUrl() {
        try {
            if (rootUrlList.size() > 0) {
                // Index 0 advances only when the current address is the first, default entry. If a
                // random pick left some other address current, the index stays 0 and this switch
                // moves to the default entry.
                if (urlIndex == 0) {
                    if ("http://api.bookhost.example".equals(rootUrl)) {
                        urlIndex++;
                    }
                } else {
                    // Wraps from the last entry back to the start: with the 11 listed hosts, index
                    // 10 goes to 0 and index 3 goes to 4.
                    if (urlIndex >= rootUrlList.size() - 1) {
                        urlIndex = 0; //重置索引
                    } else
                        urlIndex++; //或者移动到下一个索引
                }
            }
            rootUrl = rootUrlList.size() > 0 ? rootUrlList.get(urlIndex) : "http://api.bookhost.example";
        } catch (Exception ex) { //异常，重置为默认根地址
            urlIndex = 0;
            rootUrl = "http://api.bookhost.example";
        } finally {
            // Runs on both the normal and the exception path, so the cache and ApiService see
            // whichever address was just chosen.
            ChapterCache.putString(ZSReaderSDK.getApp(), "root_url_key", rootUrl);
            ApiService.onRootUrlChanged();
        }
    }

    public static boolean isUsableHost(String statusCode, String host) {
        if (host != null) {
            boolean isInList = false;
            for (String s : rootUrlList) {
                if (s.contains(host)) {
                    isInList = true;
                    break;
                }
            }
            // A list entry matches when it contains host, so a bare host name matches its full
            // address. The result is true only for a listed host whose status does not start with
            // 2 or 3: 500 gives true, 302 gives false. statusCode must be non-null whenever host
            // is.
            return isInList && !(statusCode.startsWith("2") || statusCode.startsWith("3"));
        } else {
            return false;
        }

    }
}

/*
 * Chooses and rotates the base address used for chapter requests, the same way RootUrls does for
 * the API. The address is cached under chapter_url_key, picked at random from chapterUrlList on
 * first use, and stepped through in order by switchChapterUrl. Each switch also calls
 * ApiService.onChapterUrlChanged.
 */
package com.sollalix.zhuishushenqi.api.a;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiService;
import base.common.util.prefs.ChapterCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class ChapterUrls {
	
	/**
	 * 章节url列表
	 */
	private static List<String> chapterUrlList = new ArrayList();
	
	/**
	 * 章节地址
	 */
	private static String chapterUrl="http://chapterup.bookhost.example";

	/**
	 * 当前index
	 */
	private static int chapterUrlIndex=0;
	
	static {
		chapterUrlList.add(chapterUrl);
		chapterUrlList.add("http://chapterup01.bookhost.example");
		chapterUrlList.add("http://chapterup02.bookhost.example");
		chapterUrlList.add("http://chapterup03.bookhost.example");
		chapterUrlList.add("http://chapterup04.bookhost.example");
	}

	/**
	 * 获取chapterUrl地址
	 * */
	public static String getChapterUrl() {
		String url =ChapterCache.getString(ZSReaderSDK.getApp(), "chapter_url_key", null);
		// The stored address is reused as long as it is non-empty, so a random pick happens only
		// once per empty cache.
		if(!ChapterCache.isEmpty(url)){
			// 本地存有chapterUrl不为空,则直接使用
			chapterUrl = url;
		} else{
			// 本地缓存没有chapterUrl，则从列表随机获取一个host，并保存起来
			int index = new Random().nextInt(chapterUrlList.size());
			String host = chapterUrlList.get(index);
	        // 防止host为空
	        chapterUrl = host != null ? host:"http://chapterup.bookhost.example";
	        ChapterCache.putString(ZSReaderSDK.getApp(), "chapter_url_key", chapterUrl);
		}
		return chapterUrl;
	}
	
	public static synchronized void switchChapterUrl() {
		try {
			if (chapterUrlList.size() > 0) {
				// From index 0 the switch advances only if the current address is the default
				// first entry; otherwise it falls back to that entry.
				if(chapterUrlIndex==0){
					if("http://chapterup.bookhost.example".equals(chapterUrl)){
						chapterUrlIndex++;
					}
				}else{
					// With five entries, index 4 wraps back to 0 and index 2 moves on to 3.
					if (chapterUrlIndex >= chapterUrlList.size() - 1) {
						chapterUrlIndex = 0; // 重置索引
					} else
						chapterUrlIndex++; // 或者移动到下一个索引
				}
			}
			chapterUrl = chapterUrlList.size() > 0 ? chapterUrlList.get(chapterUrlIndex)
					: "http://chapterup.bookhost.example";
		} catch (Exception ex) { // 异常，重置为默认章节地址
			chapterUrlIndex = 0;
			chapterUrl = "http://chapterup.bookhost.example";
		} finally {
			ChapterCache.putString(ZSReaderSDK.getApp(), "chapter_url_key", chapterUrl);
			ApiService.onChapterUrlChanged();
		}
	}

	public static boolean isUsableHost(String statusCode, String host) {
        if (host != null) {
            boolean isInList = false;
            for (String s : chapterUrlList) {
                if (s.contains(host)) {
                    isInList = true;
                    break;
                }
            }
            // True only for a listed host paired with a status not starting with 2 or 3; for
            // example, 404 gives true and 200 gives false.
            return isInList && !(statusCode.startsWith("2") || statusCode.startsWith("3"));
        } else {
            return false;
        }
    }
}

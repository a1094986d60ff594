/*
 * Fills ShareSDK share params with the title, text, link and image, then finds the platform by the
 * name at the given index in PLATFORMS. It shares through that platform with the caller's
 * listener; shareBook makes the same call.
 */
package com.sollalix.zhuishushenqi.util;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Shares a link through the platform of the share sheet's index: 0 Weibo, 1 WeChat moments,
 * 2 WeChat, 3 QQ, 4 QZone.
 */
public class ShareUtil {

    /**
     * The array order is the index mapping, so reordering it changes which platform each sheet
     * position shares to.
     */
    private static final String[] PLATFORMS = {SinaWeibo.NAME, "WechatMoments", Wechat.NAME, "QQ", QZone.NAME};

    public static void share(Context context, String title, String text, String url, String imageUrl,
                             int platformIndex, PlatformActionListener listener) {
        // An out-of-range index, such as 5 or -1, returns at once and the listener is never
        // called.
        if (platformIndex < 0 || platformIndex >= PLATFORMS.length) {
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setUrl(url);
        params.setImageUrl(imageUrl);
        Platform platform = ShareSDK.getPlatform(PLATFORMS[platformIndex]);
        // The listener is set before share so that the platform's result callbacks reach it.
        platform.setPlatformActionListener(listener);
        platform.share(params);
    }

    public static void shareBook(Context context, String title, String text, String url, String imageUrl,
                                 int platformIndex, PlatformActionListener listener) {
        share(context, title, text, url, imageUrl, platformIndex, listener);
    }
}

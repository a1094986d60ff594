/*
 * Lazily created singleton that caches device details (screen resolution, IMEI, device id, MAC
 * address) looked up through the SDK application. It also has static helpers that read the last
 * login type and user id from stored preferences and split a delimited string into a list of ten
 * segments. Each instance getter looks its value up again whenever the cached value is null or
 * empty, so an empty result is retried on the next call. getResolution stores "-1" when reading
 * the display fails and keeps retrying while it holds that value.
 */
package com.sollalix.zhuishushenqi.util;

import base.common.util.prefs.ChapterCache;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.sollalix.zhuishushenqi.ZSReaderSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class DeviceInfo {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile DeviceInfo instance;
    private WindowManager windowManager;
    private String resolution;
    private String imei;
    private String deviceId;
    private String macAddress;

    private DeviceInfo() {
        new LinkedHashSet();
        // The window manager is fetched once from the application here and reused by every
        // getResolution lookup.
        this.windowManager = (WindowManager) ZSReaderSDK.getApp().getSystemService("window");
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    public static DeviceInfo getInstance() {
        // The outer check skips locking once the instance exists, and the inner check under the
        // lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }

        return instance;
    }

    public final String getResolution() {
        if (this.resolution == null || "-1".equals(this.resolution) || this.resolution.isEmpty()) {
            String size = null;

            byte failed;
            try {
                DisplayMetrics metrics = new DisplayMetrics();
                this.windowManager.getDefaultDisplay().getMetrics(metrics);
                // Formatted as width*height in pixels, for example 1080*1920.
                size = metrics.widthPixels + "*" + metrics.heightPixels;
                failed = 0;
            } catch (Exception e) {
                failed = 1;
            }

            if (failed == 0) {
                this.resolution = size;
            } else {
                this.resolution = "-1";
            }
        }

        return this.resolution;
    }

    public final String getImei() {
        if (this.imei == null || this.imei.isEmpty()) {
            this.imei = AppUtil.getImei(ZSReaderSDK.getApp());
        }

        return this.imei;
    }

    public final String getDeviceId() {
        if (this.deviceId == null || this.deviceId.isEmpty()) {
            this.deviceId = AppUtil.getDeviceId(ZSReaderSDK.getApp());
        }

        return this.deviceId;
    }

    public final String getMacAddress() {
        if (this.macAddress == null || this.macAddress.isEmpty()) {
            this.macAddress = AppUtil.getMacAddress(ZSReaderSDK.getApp());
        }

        return this.macAddress;
    }

    public static String getLastLoginType() {
        // A missing preference reads as -1, which gives "-1" just like any value outside 0 to 4.
        int loginType = ChapterCache.getInt(ZSReaderSDK.getApp(), "last_login_type", -1);
        String result;
        if (loginType == 0) {
            result = "";
        } else if (loginType == 1) {
            result = "";
        } else if (loginType == 2) {
            result = "";
        } else if (loginType == 3) {
            result = "";
        } else if (loginType == 4) {
            result = "";
        } else {
            result = "-1";
        }

        return result;
    }

    public static String getLastUserId() {
        String value = ChapterCache.getString(ZSReaderSDK.getApp(), "", "");
        // A missing or empty stored value is reported as "-1".
        if (!TextUtils.isEmpty(value)) {
            return value;
        } else {
            return "-1";
        }
    }

    // Input looks like "head[##extra]|f1##f2##...##f8"; the second part is only read when the text is longer than 8 chars.
    public static List<String> parseSegments(String text) {
        // Null or empty input returns null instead of a list.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String head = null;
        String headExtra = null;
        String first = null;
        String second = null;
        String third = null;
        String fourth = null;
        String fifth = null;
        String sixth = null;
        String seventh = null;
        String eighth = null;

        try {
            String[] parts = text.split("\\|");
            String[] headParts = parts[0].split("##");
            // Text of 8 characters or fewer skips the field part, leaving all eight field slots
            // null. Longer text with no "|" throws on parts[1], and the catch then leaves head
            // null too, because head is assigned after the fields.
            if (text.length() > 8) {
                String[] fields = parts[1].split("##");
                // One to eight fields are copied in order; more than eight matches no branch and
                // leaves every field slot null.
                if (fields.length == 1) {
                    first = fields[0];
                    if (first == null) {
                        first = fields.toString();
                    }
                } else if (fields.length == 2) {
                    first = fields[0];
                    second = fields[1];
                } else if (fields.length == 3) {
                    first = fields[0];
                    second = fields[1];
                    third = fields[2];
                } else if (fields.length == 4) {
                    first = fields[0];
                    second = fields[1];
                    third = fields[2];
                    fourth = fields[3];
                } else if (fields.length == 5) {
                    first = fields[0];
                    second = fields[1];
                    third = fields[2];
                    fourth = fields[3];
                    fifth = fields[4];
                } else if (fields.length == 6) {
                    first = fields[0];
                    second = fields[1];
                    third = fields[2];
                    fourth = fields[3];
                    fifth = fields[4];
                    sixth = fields[5];
                } else if (fields.length == 7) {
                    first = fields[0];
                    second = fields[1];
                    third = fields[2];
                    fourth = fields[3];
                    fifth = fields[4];
                    sixth = fields[5];
                    seventh = fields[6];
                } else if (fields.length == 8) {
                    first = fields[0];
                    second = fields[1];
                    third = fields[2];
                    fourth = fields[3];
                    fifth = fields[4];
                    sixth = fields[5];
                    seventh = fields[6];
                    eighth = fields[7];
                }
            }

            // A head part holding two or more "##" separators matches neither branch, so head and
            // headExtra both stay null.
            if (headParts.length == 1) {
                head = headParts[0];
            } else if (headParts.length == 2) {
                head = headParts[0];
                headExtra = headParts[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For non-empty input the list always has ten entries: the eight fields in order, then
        // head, then headExtra, with null for anything absent. For example "abc##x|1##2" gives [1,
        // 2, six nulls, abc, x].
        List<String> segments = new ArrayList<>();
        segments.add(first);
        segments.add(second);
        segments.add(third);
        segments.add(fourth);
        segments.add(fifth);
        segments.add(sixth);
        segments.add(seventh);
        segments.add(eighth);
        segments.add(head);
        segments.add(headExtra);
        return segments;
    }
}

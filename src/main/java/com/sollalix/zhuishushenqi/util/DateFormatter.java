package com.sollalix.zhuishushenqi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {

    private static final long MINUTE = 60000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static String pattern(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * The day as digits (yyyyMMdd), so that later days compare greater as numbers.
     */
    public static String format(Date date) {
        return pattern("yyyyMMdd", date);
    }

    public static int currentDay() {
        return Integer.parseInt(format(new Date()));
    }

    public static String formatDate(Date date) {
        return pattern("yyyy-MM-dd", date);
    }

    public static String formatRecordTime(Date date) {
        return pattern("yyyy-MM-dd HH:mm:ss", date);
    }

    /**
     * How long ago: minutes, hours or days, then the date itself after a month.
     */
    public static String formatTime(Date date) {
        long ago = System.currentTimeMillis() - date.getTime();
        if (ago < MINUTE) {
            return "刚刚";
        }
        if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        }
        if (ago < DAY) {
            return ago / HOUR + "小时前";
        }
        if (ago < 30 * DAY) {
            return ago / DAY + "天前";
        }
        return formatDate(date);
    }

    public static String formatUpdateTime(Date date) {
        return formatTime(date) + "更新";
    }

    /**
     * Parses the server's ISO 8601 UTC times ("2017-08-01T12:30:00.000Z"); null when unreadable.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"};
        for (String p : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(p, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(text);
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }

    public static boolean isBetween(Date date, Date from, Date to) {
        return !date.before(from) && !date.after(to);
    }

    /**
     * Remaining time (milliseconds) as days and hours, or hours and minutes under a day.
     */
    public static String formatTimeRemaining(long millis) {
        if (millis >= DAY) {
            return "剩余" + millis / DAY + "天" + millis % DAY / HOUR + "小时";
        }
        return "剩余" + millis / HOUR + "小时" + millis % HOUR / MINUTE + "分";
    }
}

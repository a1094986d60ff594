package com.sollalix.zhuishushenqi.util;

/**
 * State of the book being read, shared by the reader and its purchase screens.
 */
public class AppConfig {

    /**
     * Id of the open book. Per-book settings are stored under a key ending in it (the auto-buy
     * flag is "auto_buy_chapter" + book id), and the purchase screen asks the book's price with it.
     */
    public static String keySuffix;

    /**
     * Label sent with the pay page's analytics events.
     */
    public static String pageName;

    public static int readMode;
    public static int baseOption;
    public static int extraOption;
}

/*
 * Parses integers leniently. It trims the text and returns the default, 0 in the one-argument
 * form, for null, malformed or overflowing text, so " 42 " gives 42 and "4.2" gives the default.
 */
package com.cyvenor.loginlib.utils;

public final class NumericUtil {

    private NumericUtil() {
    }

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}

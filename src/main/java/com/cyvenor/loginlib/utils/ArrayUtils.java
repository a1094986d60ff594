/*
 * Checks String and int arrays for emptiness, counting a null array as empty, the same as one of
 * length 0.
 */
package com.cyvenor.loginlib.utils;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static boolean isEmpty(String[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmpty(int[] array) {
        return array == null || array.length == 0;
    }
}

/*
 * Scales an image height to a new width while keeping the aspect ratio: 400x300 at width 200 gives
 * 150; any zero input gives 0.
 */
package com.zenririo.comicsreader.utils;

public class BitmapUtils {
    public static int getImageH(int oImageW, int oImageH, int nImageW) {
        int height = 0;
        if (oImageW != 0 && oImageH != 0 && nImageW != 0) {
            height = oImageH * nImageW / oImageW;
        }
        return height;
    }
}

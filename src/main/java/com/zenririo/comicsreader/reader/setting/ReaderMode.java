/*
 * Landscape list, portrait list (both shown by the recycler), or paged.
 */
package com.zenririo.comicsreader.reader.setting;

public enum ReaderMode {
    MODE_LAND_LIST, MODE_PORTRAIT_LIST, MODE_VIEWPAGER
}

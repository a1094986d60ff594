/*
 * Direction of a page change, reported to the host listener.
 */
package com.zenririo.comicsreader.reader.setting;

public enum PagerMode {
    NEXT_PAGER, PREV_PAGER
}

/*
 * Stages of one page image load, reported to the host listener.
 */
package com.zenririo.comicsreader.reader.setting;

public enum LoadingStatus {
    STATUS_START_LOADING, STATUS_LOADING_FAIL, STATUS_LOADING_SUCCESS
}

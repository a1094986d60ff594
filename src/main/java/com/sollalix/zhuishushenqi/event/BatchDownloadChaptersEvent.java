package com.sollalix.zhuishushenqi.event;

import com.sollalix.zhuishushenqi.model.BatchPayResponse;

import java.util.List;

/**
 * Chapters bought from the download screen's purchase sheet; that screen takes them as
 * ChaptersPurchasedEvent.
 */
public class BatchDownloadChaptersEvent extends ChaptersPurchasedEvent {

    public BatchDownloadChaptersEvent(List<BatchPayResponse.ChaptersBean> chapters) {
        super(chapters);
    }
}

/*
 * Event carrying bought chapter beans; BatchDownloadChaptersEvent extends it, so subscribers of
 * this type also receive those posts.
 */
package com.sollalix.zhuishushenqi.event;

import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import java.util.List;

public class ChaptersPurchasedEvent {

    private final List<BatchPayResponse.ChaptersBean> chapters;

    public ChaptersPurchasedEvent(List<BatchPayResponse.ChaptersBean> chapters) {
        this.chapters = chapters;
    }

    public List<BatchPayResponse.ChaptersBean> getChapters() {
        return chapters;
    }
}

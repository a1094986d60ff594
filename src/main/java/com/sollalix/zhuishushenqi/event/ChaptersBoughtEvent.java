/*
 * Event carrying bought chapter beans, each an order and a key; it is unrelated to
 * ChaptersPurchasedEvent, so subscribers of one never receive the other.
 */
package com.sollalix.zhuishushenqi.event;

import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import java.util.List;

public class ChaptersBoughtEvent {

    private final List<BatchPayResponse.ChaptersBean> chapters;

    public ChaptersBoughtEvent(List<BatchPayResponse.ChaptersBean> chapters) {
        this.chapters = chapters;
    }

    public List<BatchPayResponse.ChaptersBean> getChapters() {
        return chapters;
    }
}

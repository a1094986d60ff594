/*
 * The user's own book lists, as a server result. Each UGCBook carries an id, title, description,
 * author, cover path, counts of books and collectors, a draft flag and an update time. Drafts and
 * published lists come in the one list and are told apart only by isDraft.
 */
package com.sollalix.zhuishushenqi.model;

import com.sollalix.zhuishushenqi.api.ApiService;

import java.util.Date;
import java.util.List;

/** The user's own book lists, published ones and drafts. */
public class UGCBookListRoot extends TokenCode {
    private List<UGCBook> bookLists;

    public List<UGCBook> getBookLists() {
        return bookLists;
    }

    public static class UGCBook {
        private String _id;
        private String title;
        private String desc;
        private String author;
        private String cover;
        private int bookCount;
        private int collectorCount;
        private boolean isDraft;
        private Date updated;

        public String get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getAuthor() {
            return author;
        }

        /**
         * Adds the stored cover path straight after ApiService.IMG_BASE_URL with no slash
         * inserted, so the path must carry any separator it needs.
         */
        public String getFullCover() {
            return ApiService.IMG_BASE_URL + cover;
        }

        public int getBookCount() {
            return bookCount;
        }

        public int getCollectorCount() {
            return collectorCount;
        }

        public boolean isDraft() {
            return isDraft;
        }

        public Date getUpdated() {
            return updated;
        }
    }
}

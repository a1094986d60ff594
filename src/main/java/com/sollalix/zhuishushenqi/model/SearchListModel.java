/*
 * Search results for book lists. bookLists holds BookList entries, each with an id, title,
 * description, cover and covers, two counts, an isDistillate flag and a Highlight of the matched
 * title words. Only getFullCover computes anything; every other getter returns a field as stored.
 */
package com.sollalix.zhuishushenqi.model;

import com.sollalix.zhuishushenqi.api.ApiService;

import java.util.List;

/** Book lists found by a search. */
public class SearchListModel extends TokenCode {
    private List<BookList> bookLists;

    public List<BookList> getBookLists() {
        return bookLists;
    }

    public static class BookList {
        private String _id;
        private String title;
        private String desc;
        private String cover;
        private String[] covers;
        private int bookCount;
        private int collectorCount;
        private boolean isDistillate;
        private Highlight highlight;

        public String getId() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String[] getCovers() {
            return covers;
        }

        public String getFullCover() {
            return getFullCover(cover);
        }

        /**
         * Accepts any cover path, so callers can build a full address the same way for each
         * element of getCovers. This form ignores the instance's cover field, and a null argument
         * yields IMG_BASE_URL followed by "null".
         */
        public String getFullCover(String cover) {
            return ApiService.IMG_BASE_URL + cover;
        }

        public int getBookCount() {
            return bookCount;
        }

        public int getCollectorCount() {
            return collectorCount;
        }

        public boolean getIsDistillate() {
            return isDistillate;
        }

        public Highlight getHighlight() {
            return highlight;
        }
    }

    /** The words of the query found in the list's title. */
    public static class Highlight {
        private String[] title;

        public String[] getTitle() {
            return title;
        }
    }
}

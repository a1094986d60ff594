/*
 * A user-made book list as the server returns it. bookList holds the title, description, author
 * and the entries. Each entry pairs the list author's comment with a summary of one book. Book
 * covers are kept as bare paths and joined to the image host only when getFullCover is called, so
 * the stored cover field never holds a full URL.
 */
package com.sollalix.zhuishushenqi.model;

import com.sollalix.zhuishushenqi.api.ApiService;

import java.util.List;

/**
 * A user-made book list: its title, description, author and the books with the author's comment.
 */
public class UGCBookDetail extends TokenCode {
    private BookList bookList;

    public BookList getBookList() {
        return bookList;
    }

    public static class BookList {
        private String title;
        private String desc;
        private String author;
        private List<UGCBookContainer> books;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getAuthor() {
            return author;
        }

        public List<UGCBookContainer> getBooks() {
            return books;
        }
    }

    /**
     * One entry of the list: the comment written for the book, beside the book's own summary.
     */
    public static class UGCBookContainer {
        private String comment;
        private UGCBookItem book;

        public String getComment() {
            return comment;
        }

        public UGCBookItem getBook() {
            return book;
        }

        public static class UGCBookItem {
            private String _id;
            private String title;
            private String author;
            private String cover;
            private String cat;
            private String majorCate;
            private String minorCate;
            private int latelyFollower;
            /**
             * wordCount is held as a long while latelyFollower is an int, so code copying these
             * values must keep those widths.
             */
            private long wordCount;
            private boolean allowMonthly;

            public String get_id() {
                return _id;
            }

            public String getTitle() {
                return title;
            }

            public String getAuthor() {
                return author;
            }

            /**
             * Plain concatenation of ApiService.IMG_BASE_URL and the cover path, with no separator
             * added. If cover is null, Java writes it as the text "null", giving the base URL
             * followed by "null" rather than a null result.
             */
            public String getFullCover() {
                return ApiService.IMG_BASE_URL + cover;
            }

            public String getCat() {
                return cat;
            }

            public String getMajorCate() {
                return majorCate;
            }

            public String getMinorCate() {
                return minorCate;
            }

            public int getLatelyFollower() {
                return latelyFollower;
            }

            public long getWordCount() {
                return wordCount;
            }

            public boolean isAllowMonthly() {
                return allowMonthly;
            }
        }
    }
}

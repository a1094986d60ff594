/*
 * Wraps the recommended books as an array; getBooks returns that same array, so callers who change
 * it change this object.
 */
package com.sollalix.zhuishushenqi.model;

/** Books recommended for a gender or for liked categories. */
public class BookGenderRecommend extends TokenCode {
    private RecommendBook[] books;

    public RecommendBook[] getBooks() {
        return books;
    }

    public static class RecommendBook {
        /**
         * The server's _id field, read through get_id.
         */
        private String _id;
        private String title;
        private String author;
        private String cover;
        private String icon;
        private String shortIntro;
        private String majorCate;
        /**
         * Recent follower count as sent, with no scaling.
         */
        private int latelyFollower;
        /**
         * Rating in the RatingBean form that BookInfo also uses.
         */
        private RatingBean bookRating;

        public String get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getCover() {
            return cover;
        }

        public String getIcon() {
            return icon;
        }

        public String getShortIntro() {
            return shortIntro;
        }

        public String getMajorCate() {
            return majorCate;
        }

        public int getLatelyFollower() {
            return latelyFollower;
        }

        public RatingBean getBookRating() {
            return bookRating;
        }
    }
}

/*
 * Data nests three levels deep: the page holds QuestionsBean items, and each item holds an id, a
 * title, an answer count and an AuthorBean with an id and a nickname. All values are read-only
 * here, and any list or nested object stays null if nothing sets it.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/** A page of book-help questions; {@code next} asks for the following page. */
public class NewBookHelpQuestonBean extends TokenCode {
    private List<QuestionsBean> questions;
    private String next;

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public String getNext() {
        return next;
    }

    public static class QuestionsBean {
        private String _id;
        private String title;
        private int answerCount;
        private AuthorBean author;

        /**
         * Keeps the underscore name get_id, unlike the getId used by other models in this package.
         */
        public String get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        public static class AuthorBean {
            private String _id;
            private String nickname;

            public String get_id() {
                return _id;
            }

            public String getNickname() {
                return nickname;
            }
        }
    }
}

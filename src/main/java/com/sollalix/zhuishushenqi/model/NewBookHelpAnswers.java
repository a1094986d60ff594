/*
 * One page of answers. Each item holds its content, its creation time as text, an upvote count and
 * an author reduced to a nickname. All fields are only read here.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/** A page of answers to a book-help question; {@code next} asks for the following page. */
public class NewBookHelpAnswers extends TokenCode {
    private String next;
    private List<AnswersBean> answers;

    public String getNext() {
        return next;
    }

    public List<AnswersBean> getAnswers() {
        return answers;
    }

    public static class AnswersBean {
        private String content;
        /**
         * The creation time stays a string, so any parsing is left to the caller.
         */
        private String created;
        private int upvoteCount;
        private AuthorBean author;

        public String getContent() {
            return content;
        }

        public String getCreated() {
            return created;
        }

        public int getUpvoteCount() {
            return upvoteCount;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        public static class AuthorBean {
            private String nickname;

            public String getNickname() {
                return nickname;
            }
        }
    }
}

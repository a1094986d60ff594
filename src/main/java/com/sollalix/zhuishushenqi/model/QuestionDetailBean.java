/*
 * One question with everything its detail page needs, nested as a QuestionBean with a tag list, an
 * author and a best answer. All fields are read-only. The nested objects and tagList stay null
 * when nothing sets them, so callers check them before use. msg sits beside the question, not
 * inside it.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/** One book-help question as its detail page shows it; {@code msg} tells why it failed. */
public class QuestionDetailBean extends TokenCode {
    private String msg;
    private QuestionBean question;

    public String getMsg() {
        return msg;
    }

    public QuestionBean getQuestion() {
        return question;
    }

    public static class QuestionBean {
        private String title;
        private String desc;
        /**
         * The creation time is kept as text, not as a Date.
         */
        private String created;
        private int followCount;
        /**
         * Read through isIsFollow, a name that doubles the is prefix because the field itself
         * starts with is.
         */
        private boolean isFollow;
        private int answerCount;
        /**
         * Each TagListBean carries only a name.
         */
        private List<TagListBean> tagList;
        private AuthorBean author;
        /** The asking user's own answer to the question, if any (the app edits it). */
        private BestAnswerBean bestAnswer;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getCreated() {
            return created;
        }

        public int getFollowCount() {
            return followCount;
        }

        public boolean isIsFollow() {
            return isFollow;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        public List<TagListBean> getTagList() {
            return tagList;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        public BestAnswerBean getBestAnswer() {
            return bestAnswer;
        }

        public static class TagListBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class AuthorBean {
            private String _id;
            /**
             * A raw string; unlike the cover getters elsewhere, nothing here prefixes it with an
             * image base URL.
             */
            private String avatar;
            private String nickname;

            public String get_id() {
                return _id;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }
        }

        public static class BestAnswerBean {
            private String _id;
            private String content;

            /**
             * Exposes _id as getId, while AuthorBean reads its own _id field through get_id.
             */
            public String getId() {
                return _id;
            }

            public String getContent() {
                return content;
            }
        }
    }
}

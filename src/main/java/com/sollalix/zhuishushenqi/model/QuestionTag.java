/*
 * Wraps a list of Tag entries, each an id and a name. getId returns the id from the _id field.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/** The tags a new book-help question may carry. */
public class QuestionTag extends TokenCode {
    private List<Tag> tags;

    public List<Tag> getTags() {
        return tags;
    }

    public static class Tag {
        private String _id;
        private String name;

        public String getId() {
            return _id;
        }

        public String getName() {
            return name;
        }
    }
}

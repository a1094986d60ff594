/*
 * Wraps a docs list whose EditorCommend entries each hold one comment string. Both the list and
 * the comments are only read here.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/**
 * Editors' comments on a book.
 */
public class EditorCommendSet {
    private List<EditorCommend> docs;

    public List<EditorCommend> getDocs() {
        return docs;
    }

    public static class EditorCommend {
        private String comment;

        public String getComment() {
            return comment;
        }
    }
}

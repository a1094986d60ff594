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
    }
}

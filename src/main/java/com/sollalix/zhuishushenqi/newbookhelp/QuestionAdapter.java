/*
 * Binds each question row through BindingAdapter: getViewIds lists four view ids, and bindItem
 * addresses them by their index in that array.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.util.BindingAdapter;

/**
 * Rows of book-help questions: the title, who asked it and how many answers it has. A tap opens
 * the question's detail.
 */
public class QuestionAdapter extends BindingAdapter {
    private Activity activity;

    public QuestionAdapter(LayoutInflater inflater, int mode, Activity activity) {
        super(inflater, R.layout.list_item_question);
        this.activity = activity;
    }

    @Override
    protected int[] getViewIds() {
        // bindItem's indices 0 to 3 follow this order; reordering it would put text in the wrong
        // views.
        return new int[] { R.id.question_title, R.id.question_author, R.id.question_answer_count, R.id.question_item };
    }

    @Override
    protected void bindItem(int position, Object item) {
        NewBookHelpQuestonBean.QuestionsBean question = (NewBookHelpQuestonBean.QuestionsBean) item;
        setText(0, question.getTitle());
        // A question without an author shows an empty name instead of failing.
        setText(1, question.getAuthor() == null ? "" : question.getAuthor().getNickname());
        // Count followed by the label "个回答" ("answers"), e.g. 5 gives "5个回答".
        setText(2, question.getAnswerCount() + "个回答");
        // A fresh listener on every bind, so a recycled row opens the question it now shows.
        getView(3, View.class).setOnClickListener(new QuestionItemClickListener(activity, question));
    }
}

/*
 * Binds a question's answers to list_item_answer rows through BindingAdapter. getViewIds picks
 * four views in a fixed order, and bindItem fills them by that index for each answer. The extra
 * constructor arguments are not kept.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.view.LayoutInflater;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.NewBookHelpAnswers;
import com.sollalix.zhuishushenqi.util.BindingAdapter;
import com.sollalix.zhuishushenqi.util.DateFormatter;

import java.util.ArrayList;

/**
 * Rows of a question's answers: who answered, when, how many liked it, and the text.
 */
public class BookHelpAnswerAdapter extends BindingAdapter {

    public BookHelpAnswerAdapter(LayoutInflater inflater, String sort, int answerCount,
            BookHelpQuestionDetailActivity activity, String questionUser) {
        super(inflater, R.layout.list_item_answer);
    }

    public void setAnswers(ArrayList<NewBookHelpAnswers.AnswersBean> answers) {
        setItems(answers);
    }

    @Override
    protected int[] getViewIds() {
        // The order matters: the indexes 0 to 3 passed to setText in bindItem refer to these ids
        // by position.
        return new int[] { R.id.answer_author, R.id.answer_time, R.id.answer_upvotes, R.id.answer_content };
    }

    @Override
    protected void bindItem(int position, Object item) {
        NewBookHelpAnswers.AnswersBean answer = (NewBookHelpAnswers.AnswersBean) item;
        // A missing author shows an empty name instead of failing on null.
        setText(0, answer.getAuthor() == null ? "" : answer.getAuthor().getNickname());
        // The created string is parsed into a date, then formatted for display, both through
        // DateFormatter.
        setText(1, DateFormatter.formatTime(DateFormatter.parseDate(answer.getCreated())));
        // The upvote count followed by 赞; for example, 12 gives "12赞".
        setText(2, answer.getUpvoteCount() + "赞");
        setText(3, answer.getContent());
    }
}

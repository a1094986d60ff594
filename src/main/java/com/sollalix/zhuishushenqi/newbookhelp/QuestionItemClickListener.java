/*
 * Puts the question's id, answer count and author id into extras for
 * BookHelpQuestionDetailActivity and starts it for a result. The calling activity's
 * onActivityResult then sees request 101.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;

/**
 * Opens a question's detail; a deletion there comes back as result 1001 to request 101.
 */
final class QuestionItemClickListener implements View.OnClickListener {
    private Activity activity;
    private NewBookHelpQuestonBean.QuestionsBean question;

    QuestionItemClickListener(Activity activity, NewBookHelpQuestonBean.QuestionsBean question) {
        this.activity = activity;
        this.question = question;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, BookHelpQuestionDetailActivity.class);
        intent.putExtra("questionId", question.get_id());
        intent.putExtra("answerCount", question.getAnswerCount());
        // With no author the extra is null instead of failing.
        intent.putExtra("questionUser", question.getAuthor() == null ? null : question.getAuthor().get_id());
        // Started on the given activity, so the result returns to that activity even when the list
        // lives in a fragment.
        activity.startActivityForResult(intent, 101);
    }
}

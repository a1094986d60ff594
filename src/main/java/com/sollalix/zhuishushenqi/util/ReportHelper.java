/*
 * Shows the reason list in a ReportDialogBuilder dialog and holds the question id until a reason
 * is picked. It then sends the token, the question id and the reason text on a ReportTask, and
 * toasts done or failed.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.model.TokenCode;
import com.sollalix.zhuishushenqi.ui.ReportDialogBuilder;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;

/**
 * Reports a book-help question: the user picks a reason from a list and the report is sent with
 * it. Reporting needs a logged-in user; otherwise login opens.
 */
public class ReportHelper implements ReportDialogBuilder.OnReportItemSelectedListener {
    private final Activity activity;
    /**
     * Set by report and read by onItemSelected; each later report call replaces it.
     */
    private String questionId;

    public ReportHelper(Activity activity) {
        this.activity = activity;
    }

    public void report(String questionId) {
        // A logged-out user gets the login screen and no dialog, so questionId stays as it was.
        if (!UserManager.isLoggedIn()) {
            activity.startActivity(AuthLoginActivity.createIntent(activity));
            return;
        }
        this.questionId = questionId;
        new ReportDialogBuilder(activity, activity.getString(R.string.bookhelp_report_title),
                activity.getResources().getStringArray(R.array.bookhelp_report_reasons), -1, this).createDialog().show();
    }

    @Override
    public void onItemSelected(int position) {
        // The position indexes the same string array the dialog showed, so the text of the picked
        // row is what gets sent.
        String reason = activity.getResources().getStringArray(R.array.bookhelp_report_reasons)[position];
        // Order matters: doInBackground reads args[0] as the token, args[1] as the question id and
        // args[2] as the reason.
        new ReportTask().start(new String[] { UserManager.getUserToken(), questionId, reason });
    }

    final class ReportTask extends BaseAsyncTask {

        ReportTask() {
            super(activity);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String[] args = (String[]) params;
            try {
                return ApiClient.getInstance().reportQuestion(args[0], args[1], args[2]);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, not only I/O, ends as null and so as the failed toast.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object res) {
            TokenCode result = (TokenCode) res;
            super.onPostExecute(result);
            // A null result and a not-ok result both show the failed message.
            ToastUtil.showToast(activity, activity.getString(result != null && result.isOk()
                    ? R.string.bookhelp_report_done : R.string.bookhelp_report_failed));
        }
    }
}

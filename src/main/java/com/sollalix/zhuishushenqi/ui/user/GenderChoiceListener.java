/*
 * onItemSelected maps the chosen row to "male" or "female" and returns if that matches the user's
 * current gender. Otherwise it stores the row in selected[0] and runs GenderTask with the auth
 * token. The task calls changeGender in the background; on an ok reply it updates the user, shows
 * 男 or 女, refreshes the stored user info and posts UserInfoChangedEvent.
 */
package com.sollalix.zhuishushenqi.ui.user;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.DialogTask;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.UserInfoChangedEvent;
import com.sollalix.zhuishushenqi.model.ChangeGenderRoot;
import com.sollalix.zhuishushenqi.ui.ReportDialogBuilder;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.IOException;

/** Row 0 is male, 1 female; a new choice is sent to the server, then shown. */
final class GenderChoiceListener implements ReportDialogBuilder.OnReportItemSelectedListener {
    private ModifyUserInfoActivity activity;
    /**
     * A one-element array shared with the caller, so a row written here is seen by the code that
     * built it.
     */
    private int[] selected;

    GenderChoiceListener(ModifyUserInfoActivity activity, int[] selected) {
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public final void onItemSelected(int position) {
        // Any position other than 0 counts as female.
        String gender = position == 0 ? "male" : "female";
        if (gender.equals(activity.user.getGender()))
            return;
        // Written before the request, so it holds the new row even if the request later fails.
        selected[0] = position;
        new GenderTask(activity, gender).start(UserManager.getAuthToken());
    }

    static final class GenderTask extends DialogTask<String, ChangeGenderRoot> {
        private ModifyUserInfoActivity activity;
        private String gender;

        GenderTask(ModifyUserInfoActivity activity, String gender) {
            super(activity, "正在修改...");
            this.activity = activity;
            this.gender = gender;
        }

        @Override
        public ChangeGenderRoot doTaskInBackground(String... params) {
            try {
                return ApiClient.getApi().changeGender(params[0], gender);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void doStuffWithResult(ChangeGenderRoot result) {
            // A null reply and a rejected reply share one message, and nothing local changes.
            if (result == null || !result.isOk()) {
                ToastUtil.show(activity, "修改失败");
                return;
            }
            activity.user.setGender(gender);
            activity.genderText.setText("male".equals(gender) ? "男" : "女");
            UserManager.refreshUserInfo(activity);
            EventBus.getInstance().post(new UserInfoChangedEvent());
        }
    }
}

/*
 * onClick trims the typed nickname, rejects an empty one, and only closes the dialog when it
 * equals the current name. Otherwise NicknameTask sends it with the auth token behind a progress
 * dialog. On an ok reply the task updates the user object and the name text, closes the dialog,
 * refreshes the stored user info and posts UserInfoChangedEvent.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.DialogTask;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.UserInfoChangedEvent;
import com.sollalix.zhuishushenqi.model.ResultStatus;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.IOException;

/**
 * Sends the nickname typed in the dialog; once the server takes it, the screen, the stored
 * account and the Mine tab show it.
 */
final class ConfirmClickListener implements View.OnClickListener {
    private ModifyUserInfoActivity activity;
    private EditText input;

    ConfirmClickListener(ModifyUserInfoActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public final void onClick(View v) {
        // Trimming makes " Tom " count as "Tom", both for the empty check and for the comparison.
        String nickname = input.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.show(activity, "昵称不能为空");
            return;
        }
        // An unchanged name sends no request.
        if (nickname.equals(activity.user.getNickname())) {
            activity.dialog.dismiss();
            return;
        }
        // The auth token reaches the task as params[0].
        new NicknameTask(activity, nickname).start(UserManager.getAuthToken());
    }

    static final class NicknameTask extends DialogTask<String, ResultStatus> {
        private ModifyUserInfoActivity activity;
        private String nickname;

        NicknameTask(ModifyUserInfoActivity activity, String nickname) {
            super(activity, "正在修改...");
            this.activity = activity;
            this.nickname = nickname;
        }

        @Override
        public ResultStatus doTaskInBackground(String... params) {
            try {
                return ApiClient.getApi().changeNickname(params[0], nickname);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void doStuffWithResult(ResultStatus result) {
            // Null comes from an IOException in the request, so this message differs from the
            // rejection message below.
            if (result == null) {
                ToastUtil.show(activity, "修改失败，请检查网络后重试");
                return;
            }
            // On a rejected name the dialog stays open, so the user can edit it and try again.
            if (!result.isOk()) {
                ToastUtil.show(activity, "修改失败");
                return;
            }
            // Local state changes only after the server accepted the name.
            activity.user.setNickname(nickname);
            activity.nameText.setText(nickname);
            activity.dialog.dismiss();
            UserManager.refreshUserInfo(activity);
            EventBus.getInstance().post(new UserInfoChangedEvent());
        }
    }
}

package com.sollalix.zhuishushenqi.ui.welfare;

import android.os.Handler;
import android.os.Message;

/** A task was done elsewhere (a share): reloads the task list and the sign-in state. */
final class TaskDoneHandler extends Handler {
    private final TaskCenterActivity activity;

    TaskDoneHandler(TaskCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.loadData();
    }
}

package com.sollalix.zhuishushenqi.ui.home;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.welfare.TaskCenterActivity;

/**
 * Sign button in the list shelf's header: the task centre, asked to show the sign-in.
 */
final class SignClickListener implements View.OnClickListener
{
    private HomeShelfFragment fragment;

    SignClickListener(final HomeShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        final Intent intent = new Intent(this.fragment.getActivity(), TaskCenterActivity.class);
        intent.putExtra("needShowSign", true);
        this.fragment.startActivity(intent);
    }
}

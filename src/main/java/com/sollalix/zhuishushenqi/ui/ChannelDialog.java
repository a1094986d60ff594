/*
 * Wraps a list AlertDialog of share channels from a string array and passes the tapped row on.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.sollalix.zhuishushenqi.R;

/**
 * Lets the user pick a share channel; the channel number is the row picked.
 */
public class ChannelDialog {
    private Activity activity;
    private OnChannelSelectedListener listener;

    public ChannelDialog(Activity activity, OnChannelSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public Dialog build() {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.share_channel_title)
                .setItems(R.array.share_channels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the zero-based row in the share_channels array, so the first
                        // entry gives 0. The listener is called without a null check and must be
                        // set.
                        listener.onChannelSelected(which);
                    }
                })
                .create();
    }

    public interface OnChannelSelectedListener {
        void onChannelSelected(int channel);
    }
}

package com.sollalix.zhuishushenqi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * List dialog: a title and the items; a tap closes it and hands the index to the listener.
 */
public final class ItemListDialogBuilder {
    private final Activity activity;
    private final String title;
    private final String[] items;
    private final DialogInterface.OnClickListener listener;

    public ItemListDialogBuilder(Activity activity, String title, String[] items, int selected, DialogInterface.OnClickListener listener) {
        this.activity = activity;
        this.title = title;
        this.items = items;
        this.listener = listener;
    }

    public final AlertDialog create() {
        return new AlertDialog.Builder(this.activity).setTitle(this.title).setItems(this.items, this.listener).create();
    }
}

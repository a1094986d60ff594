package com.sollalix.zhuishushenqi.reader.epub;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;

/**
 * Asks a reader who is not signed in to sign in before a paid chapter: the first option signs in,
 * the other closes.
 */
public final class EpubOptionHost {
    private final Activity activity;

    public EpubOptionHost(Activity activity) {
        this.activity = activity;
    }

    public Dialog create() {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.epub_login_title)
                .setItems(R.array.epub_login_options, new DialogDismissListener(this))
                .create();
    }

    static void handleFirstOption(EpubOptionHost host) {
        ZSReaderSDK.get().getLoginListenerWrapper().onLogin();
    }
}

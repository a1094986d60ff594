/*
 * Provides one shared, stateless key listener for dialogs, which passes every key event to the
 * reader activity's static handler.
 */
package com.peltario.epubreader.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyListener implements DialogInterface.OnKeyListener {
    private static final KeyListener INSTANCE = new KeyListener();

    private KeyListener() {
    }

    public static DialogInterface.OnKeyListener getInstance() {
        return INSTANCE;
    }

    @Override public final boolean onKey(
            final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
        // The returned boolean tells the dialog whether the event was consumed, so the activity
        // decides further dispatch.
        return CoreReaderActivity.onDialogKey(dialogInterface, keyCode, keyEvent);
    }
}

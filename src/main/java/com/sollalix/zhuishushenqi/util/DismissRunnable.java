/*
 * Clears DialogUtil.tocDialogShowing when run, marking that dialog as no longer showing.
 */
package com.sollalix.zhuishushenqi.util;

final class DismissRunnable implements Runnable {

    @Override
    public final void run() {
        DialogUtil.tocDialogShowing = false;
    }
}

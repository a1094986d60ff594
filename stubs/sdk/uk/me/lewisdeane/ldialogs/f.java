// Stand-in for the L-Dialogs library's dialog builder (no registry serves it), under the one-letter
// names the app's code calls: d and e hold the title and message, a(int)/b(int) set them from
// strings, a(..)/b(..) with a listener add the confirm and cancel buttons, a(boolean) says whether
// Back cancels, and b() shows a plain AlertDialog.
package uk.me.lewisdeane.ldialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class f {

    public String d;
    public String e;

    private final Context context;
    private boolean cancelable = true;
    private String positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    public f(Context context) {
        this.context = context;
    }

    public f a(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public f a(int titleId) {
        d = context.getString(titleId);
        return this;
    }

    public f b(int messageId) {
        e = context.getString(messageId);
        return this;
    }

    public f a(String text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public f b(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public AlertDialog b() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(d).setMessage(e).setCancelable(cancelable);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.show();
    }
}

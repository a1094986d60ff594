/*
 * Builds a dialog around one caller-supplied view: the Builder collects the view and two flags,
 * and create() applies them to a new CustomDialog and its window in one pass.
 */
package com.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A plain dialog around one content view; the builder's defaults give it no title, a transparent
 * window, full width at the bottom of the screen, and cancel on outside touch.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Settings start cancelable but not anchored to the bottom; setDefaults turns bottom on. Each
     * create call builds a new dialog from the current settings.
     */
    public static class Builder {
        private final Context context;
        private View contentView;
        private boolean bottom;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDefaults() {
            this.bottom = true;
            this.cancelable = true;
            return this;
        }

        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            // The no-title feature is requested before setContentView because the framework
            // rejects window features once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            // One flag drives both back-key and outside-touch cancelling, so the two cannot
            // differ.
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // When bottom is false the window keeps its default gravity and size, and only the
                // background is made transparent.
                if (bottom) {
                    window.setGravity(Gravity.BOTTOM);
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            }
            return dialog;
        }
    }
}

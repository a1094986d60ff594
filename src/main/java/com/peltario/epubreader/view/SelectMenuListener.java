/*
 * Handles a tap on a button of the selection menu. It reads the selected range of the InnerView,
 * acts on the tapped view's id, then clears the selection. The selection is cleared even when the
 * range was empty or the id matched no button.
 */
package com.peltario.epubreader.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.peltario.epubreader.R;

/**
 * The selection menu: copy the text, mark it (a coloured background while the page is open) or
 * share it; the selection ends either way.
 */
final class SelectMenuListener implements View.OnClickListener {
    private final Context context;
    private final InnerView view;

    SelectMenuListener(Context context, InnerView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onClick(View clicked) {
        int start = view.getSelectionStart();
        int end = view.getSelectionEnd();
        // Only a non-empty forward range is acted on. With start 5 and end 5, no action runs, but
        // the selection is still cleared.
        if (start >= 0 && end > start) {
            String text = view.getText().subSequence(start, end).toString();
            int id = clicked.getId();
            if (id == R.id.select_menu_copy) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is plain text with a null label.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
                Toast.makeText(context, R.string.epub_text_copied, Toast.LENGTH_SHORT).show();
            } else if (id == R.id.select_menu_mark) {
                ((Spannable) view.getText()).setSpan(new BackgroundColorSpan(Color.argb(0x66, 0xFF, 0xC1, 0x07)), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (id == R.id.select_menu_share) {
                // The system chooser lets the user pick which app receives the text.
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.epub_share_text)));
            }
        }
        // Runs after every tap, so any button ends the selection.
        view.clearSelection();
    }
}

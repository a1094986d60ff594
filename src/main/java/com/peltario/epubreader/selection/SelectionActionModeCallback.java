/*
 * Adds one menu item to the selection action mode and, when it is clicked, passes the provider's
 * selected text to the TextSelectionCallback. The mode is then closed whether or not any text was
 * selected.
 */
package com.peltario.epubreader.selection;

import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.peltario.epubreader.R;

import jedi.option.Option;

/**
 * Adds "share" to the system's text selection menu; it hands the selected text to the callback.
 */
public final class SelectionActionModeCallback implements ActionMode.Callback {
    public interface SelectedTextProvider {
        Option<String> getSelectedText();

        int getSelectionStart();

        int getSelectionEnd();
    }

    /**
     * The same id is given to the item when it is added and is checked on click, so that clicks on
     * other items are ignored.
     */
    private static final int SHARE = 1;

    private final Context context;
    private final TextSelectionCallback callback;
    private final SelectedTextProvider provider;

    public SelectionActionModeCallback(Context context, TextSelectionCallback callback, SelectedTextProvider provider) {
        this.context = context;
        this.callback = callback;
        this.provider = provider;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        menu.add(Menu.NONE, SHARE, Menu.NONE, context.getString(R.string.epub_share_text));
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False because the menu is left as onCreateActionMode built it.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item.getItemId() != SHARE)
            return false;
        Option<String> text = provider.getSelectedText();
        // An empty Option means there is no selection, so nothing is shared. The mode is still
        // finished below.
        if (!text.asList().isEmpty())
            callback.share(text.unsafeGet());
        mode.finish();
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}

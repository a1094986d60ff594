/*
 * Forwards two kinds of events to one optional OnSearchTextListener: onInputTouched on a touch
 * press, on a hardware key press, or on text from the input method (commit, composing, delete),
 * and onSearchTextChanged on every text change through a TextWatcher that both constructors
 * install. The listener sits in a single field that may be null, and each callback checks it, so
 * events before setOnSearchTextListener are dropped. Input-method edits report the touch before
 * passing the edit on, so onInputTouched comes ahead of the onSearchTextChanged that the edit
 * causes.
 */
package com.sollalix.zhuishushenqi.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * A search box that tells its listener when it is touched and when its text changes.
 */
public class SearchEditText extends EditText {

    /**
     * Both callbacks have empty defaults, so a listener overrides only the one it needs.
     */
    public interface OnSearchTextListener {
        default void onInputTouched() {
        }

        default void onSearchTextChanged() {
        }
    }

    private OnSearchTextListener listener;

    public SearchEditText(Context context) {
        super(context);
        init();
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Each constructor calls super rather than the other constructor, then calls this once, so
     * exactly one watcher is added per instance.
     */
    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, including text set from code, because a TextWatcher does
                // not tell the sources apart.
                if (listener != null)
                    listener.onSearchTextChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnSearchTextListener(OnSearchTextListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press counts, so a tap reports once and not for each move or up event; the
        // event still reaches EditText so cursor placement and the keyboard work as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null)
            listener.onInputTouched();
        return super.onTouchEvent(event);
    }

    /** Typing (keys or the input method's text) counts as touching the input, before the text changes. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fires for every key down, including repeats and keys that change no text.
        if (listener != null)
            listener.onInputTouched();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // When EditText offers no connection, null is returned and no wrapper is made; otherwise
        // every call is forwarded, and only the three edit calls below report a touch first.
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        return connection == null ? null : new InputConnectionWrapper(connection, true) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                if (listener != null)
                    listener.onInputTouched();
                return super.commitText(text, newCursorPosition);
            }

            @Override
            public boolean setComposingText(CharSequence text, int newCursorPosition) {
                if (listener != null)
                    listener.onInputTouched();
                return super.setComposingText(text, newCursorPosition);
            }

            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                if (listener != null)
                    listener.onInputTouched();
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }
}

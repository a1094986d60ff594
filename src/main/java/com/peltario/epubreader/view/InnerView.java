/*
 * Runs text selection as a small state machine driven by the selecting flag. While it is false,
 * touches go to the GestureDetector and the TextView. A long press runs startSelection, which
 * finds the sentence, selects it, notifies the listener and shows the popup. While it is true,
 * onTouchEvent takes every touch itself to move or end the selection. clearSelection returns to
 * the first state.
 */
package com.peltario.epubreader.view;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.BreakIterator;

/**
 * The BookView's text. A long press selects the sentence under the finger (within its paragraph),
 * dragging moves the selection's end, and on release the selection menu pops up above the text; a
 * tap ends the selection.
 */
public class InnerView extends TextView {
    public interface OnCursorStateChangedListener {
        void onCursorStateChanged(boolean selecting);
    }

    /**
     * Gets touches only while nothing is selected, so a long press during a selection does not
     * start a new one.
     */
    private final GestureDetector detector;
    private BookView bookView;
    private View popupMenuView;
    private PopupWindow popup;
    private OnCursorStateChangedListener cursorListener;
    private boolean selecting;
    /**
     * The fixed end of a dragged selection. With an anchor of 10, a drag to offset 4 selects
     * 4..10.
     */
    private int selectionAnchor;

    public InnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                startSelection(getOffsetForPosition(event.getX(), event.getY()));
            }
        });
    }

    public void setBookView(BookView bookView) {
        this.bookView = bookView;
    }

    public void setDefaultSelectionColor(int color) {
        setHighlightColor(color);
    }

    public void setPopupMenuView(View view) {
        this.popupMenuView = view;
    }

    public void setOnCursorStateChangedListener(OnCursorStateChangedListener listener) {
        this.cursorListener = listener;
    }

    public boolean isSelecting() {
        return selecting;
    }

    /** While the book scrolls the text is as tall as it needs to be. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The page strategy is consulted only once a BookView is set. An UNSPECIFIED height lets
        // the text take its full layout height.
        PageStrategy pages = bookView != null ? ReaderConfig.getInstance().pageTurner : null;
        if (pages != null && pages.isScrollMode())
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed here, so neither the TextView nor the detector scrolls or reacts
        // while selecting.
        if (selecting) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch inside the selection, its end included, keeps it so a drag can
                    // follow.
                    if (offset < getSelectionStart() || offset > getSelectionEnd())
                        clearSelection();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Skipping offsets equal to the anchor avoids an empty selection.
                    if (getText() instanceof Spannable && offset != selectionAnchor)
                        Selection.setSelection((Spannable) getText(), Math.min(selectionAnchor, offset), Math.max(selectionAnchor, offset));
                    return true;
                case MotionEvent.ACTION_UP:
                    showMenu();
                    return true;
                default:
                    return true;
            }
        }
        detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private void startSelection(int offset) {
        CharSequence text = getText();
        if (!(text instanceof Spannable) || offset < 0 || text.length() == 0)
            return;
        // Clamps the offset to the last character, since a press past the end of the text can give
        // its length.
        offset = Math.min(offset, text.length() - 1);
        BreakIterator sentences = BreakIterator.getSentenceInstance();
        sentences.setText(text.toString());
        // following gives the boundary after the offset and previous steps back to the sentence's
        // start. In "Hi. Yo." with offset 5, following gives 7 and previous gives 4.
        int end = sentences.following(offset);
        int start = sentences.previous();
        if (end == BreakIterator.DONE)
            end = text.length();
        if (start == BreakIterator.DONE || start > offset)
            start = offset;
        String plain = text.toString();
        // Keeps the selection within the paragraph. When no newline comes before the offset, -1 +
        // 1 gives 0.
        start = Math.max(start, plain.lastIndexOf('\n', offset - 1) + 1);
        int paragraphEnd = plain.indexOf('\n', offset);
        if (paragraphEnd >= 0)
            end = Math.min(end, paragraphEnd);
        // Drops trailing whitespace, such as the space after a full stop.
        while (end > start && Character.isWhitespace(text.charAt(end - 1)))
            end--;
        // A press on a blank line leaves nothing to select.
        if (end <= start)
            return;
        selectionAnchor = start;
        Selection.setSelection((Spannable) text, start, end);
        selecting = true;
        if (cursorListener != null)
            cursorListener.onCursorStateChanged(true);
        showMenu();
    }

    private void showMenu() {
        // The popup can only be placed once a menu view is set and the text has a layout.
        if (popupMenuView == null || getLayout() == null)
            return;
        // The popup is created once and reused for later selections.
        if (popup == null) {
            popup = new PopupWindow(popupMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(false);
        }
        int[] location = new int[2];
        getLocationInWindow(location);
        int line = getLayout().getLineForOffset(getSelectionStart());
        // Places the menu two lines above the line where the selection starts, clamped at 0. For
        // example, a view top of 100, padding of 20, a line top of 300 and a line height of 40
        // give 340.
        int y = location[1] + getTotalPaddingTop() + getLayout().getLineTop(line) - getLineHeight() * 2;
        if (popup.isShowing())
            popup.update(location[0], Math.max(y, 0), -1, -1);
        else
            popup.showAtLocation(this, Gravity.NO_GRAVITY, location[0], Math.max(y, 0));
    }

    /** Ends the selection and hides its menu. */
    public void clearSelection() {
        if (getText() instanceof Spannable)
            Selection.removeSelection((Spannable) getText());
        if (popup != null)
            popup.dismiss();
        // The listener is told only when a selection actually ends.
        if (selecting) {
            selecting = false;
            if (cursorListener != null)
                cursorListener.onCursorStateChanged(false);
        }
    }
}

/*
 * Shows a whole chapter as one scrollable text in the attached BookView, and pages by scrolling
 * one view height less both vertical margins, snapped to a line boundary. Positions are kept as
 * pending text offsets: setOffset and chapter switches record one, and showCurrentPage turns it
 * into a scroll position once the TextView has text and a layout. When a scroll cannot move the
 * view, the PageAdapter from ReaderConfig switches chapter and reloads. If there is no further
 * chapter, the EpubReaderManager chapter request listener is given the neighbouring index instead.
 */
package com.peltario.epubreader.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.widget.TextView;

import com.sdk.EpubReaderManager;
import com.peltario.epubreader.book.PageAdapter;

public final class ScrollController implements PageStrategy {
    private Spannable text;
    /**
     * Target text offset, where -1 means none. It is not cleared after use, so later
     * showCurrentPage calls scroll to it again until reset sets -1.
     */
    private int pendingOffset = -1;
    /**
     * Fraction of the displayed text length to scroll to, where -1.0 means none; it returns to
     * -1.0 once converted into pendingOffset.
     */
    private double pendingRatio = -1.0D;
    private BookView bookView;
    private TextView textView;

    /**
     * Does nothing, since scroll mode keeps its position through offsets.
     */
    @Override
    public final void setPage(int page) {
    }

    @Override
    public final void reset() {
        this.pendingOffset = -1;
    }

    @Override
    public final void refresh() {
        // If setting the spannable throws IndexOutOfBoundsException, the plain string is shown
        // instead, without its spans.
        try {
            this.textView.setText(this.text);
        } catch (IndexOutOfBoundsException e) {
            this.textView.setText(this.text.toString());
        }

        this.showCurrentPage();
    }

    @Override
    public final void attach(BookView view) {
        this.bookView = view;
        this.textView = view.innerView;
        view.getContext();
    }

    @Override
    public final void clear() {
        this.textView.setText("");
        this.text = null;
    }

    @Override
    public final void setContent(Spanned text, String origin) {
        // The text is copied and only stored here; it reaches the screen through refresh.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ReaderConfig.getInstance();
        this.text = builder;
    }

    @Override
    public final void setOffset(int offset) {
        this.pendingOffset = offset;
        this.showCurrentPage();
    }

    @Override
    public final void showCurrentPage() {
        // Acts only when a target is pending and the TextView already has text; a call made before
        // that keeps the target for a later call.
        if(this.pendingOffset != -1 || this.pendingRatio != -1.0D) {
            if(this.textView.getText().length() == 0) {
                return;
            }

            if(this.pendingRatio != -1.0D) {
                // A ratio becomes an offset over the displayed text; for example, 0.25 of 8000
                // characters gives 2000.
                this.pendingOffset = (int)((double)this.textView.getText().length() * this.pendingRatio);
                this.pendingRatio = -1.0D;
            }

            Layout layout = this.textView.getLayout();
            if(layout != null) {
                // The view scrolls to the bottom of the line above the target's line, which puts
                // the target line at the top edge; targets on the first line scroll to 0.
                int target = Math.max(0, this.pendingOffset);
                int line = layout.getLineForOffset(target);
                if(line > 0) {
                    --line;
                    int bottom = layout.getLineBottom(line);
                    this.bookView.scrollTo(0, bottom);
                } else {
                    this.bookView.scrollTo(0, 0);
                }
            }
        }

    }

    @Override
    public final boolean isFirstPage() {
        // Without text, only a pending offset of 0 counts as the first page; otherwise the line at
        // the aligned scroll position must start at offset 0.
        int currentOffset;
        if(this.textView.getText().length() == 0) {
            currentOffset = this.pendingOffset;
        } else {
            int scrollY = this.bookView.getScrollY();
            Log.e("ScrollY", "-----------------------bookview scrollY------------------" + scrollY);
            int alignedBottom = this.alignToLineBottom(scrollY);
            Layout layout = this.textView.getLayout();
            currentOffset = layout == null?0:layout.getLineStart(layout.getLineForVertical(alignedBottom));
        }

        return currentOffset == 0;
    }

    @Override
    public final boolean isLastPage() {
        // True when the line at the bottom of the visible area is the layout's last line, and
        // false while there is no layout.
        int visibleBottom = this.bookView.getScrollY() + this.bookView.getHeight();
        Layout layout = this.textView.getLayout();
        return layout != null && layout.getLineForVertical(visibleBottom) == layout.getLineCount() - 1;
    }

    @Override
    public final boolean isScrollable() {
        return true;
    }

    @Override
    public final void nextPage() {
        // Scrolls one screen less the top and bottom margins; for example, height 1800 with margin
        // 60 scrolls 1680 pixels.
        this.scrollBy(this.bookView.getHeight() - this.bookView.verticalMargin * 2);
    }

    @Override
    public final void previousPage() {
        this.scrollBy(-(this.bookView.getHeight() - this.bookView.verticalMargin * 2));
    }

    private void scrollBy(int delta) {
        if(this.bookView != null) {
            int currentScrollY = this.bookView.getScrollY();
            // The target snaps to the bottom of the line above the one it falls in, so no line is
            // cut at the top edge.
            int targetScrollY = this.alignToLineBottom(currentScrollY + delta);
            this.bookView.scrollTo(0, targetScrollY);
            // the view could not scroll any further, so switch chapters
            if(this.bookView.getScrollY() == currentScrollY) {
                PageAdapter chapterView = ReaderConfig.getInstance().chapter;
                if(chapterView == null) {
                    return;
                }

                // Going backward at the top moves to the previous chapter, or, if there is none,
                // asks the request listener for the current index minus one and stops.
                if(delta < 0) {
                    if(!chapterView.moveToPrevious()) {
                        Log.d("ReaderDebug", "已是第一章=============");
                        EpubReaderManager.ChapterRequestListener chapterListener = EpubReaderManager.getInstance().getChapterRequestListener();
                        if(chapterListener == null) {
                            return;
                        }

                        int preChapterIndex = chapterView.getIndex() - 1;
                        chapterListener.onChapterRequested(preChapterIndex);
                        return;
                    }
                } else if(!chapterView.moveToNext()) {
                    Log.d("ReaderDebug", "已是最后一章=============");
                    EpubReaderManager.ChapterRequestListener chapterListener = EpubReaderManager.getInstance().getChapterRequestListener();
                    if(chapterListener == null) {
                        return;
                    }

                    int nextChapterIndex = chapterView.getIndex() + 1;
                    chapterListener.onChapterRequested(nextChapterIndex);
                    return;
                }

                // Emptying the text makes showCurrentPage wait for the reload. Going forward lands
                // at the top with no pending offset, while going backward stores 2147483647, which
                // lies past the end of any chapter text.
                this.textView.setText("");
                int offset;
                if(delta > 0) {
                    this.bookView.scrollTo(0, 0);
                    offset = -1;
                } else {
                    this.bookView.scrollTo(0, this.bookView.getHeight());
                    offset = 2147483647;
                }

                this.pendingOffset = offset;
                ReaderConfig.getInstance().reload();
            }
        }

    }

    private int alignToLineBottom(int scrollY) {
        Layout layout = this.textView.getLayout();
        if(layout == null) {
            return scrollY;
        } else {
            int lineIndex = layout.getLineForVertical(scrollY);
            if(lineIndex > 0) {
                --lineIndex;
                return layout.getLineBottom(lineIndex);
            } else {
                return 0;
            }
        }
    }
}

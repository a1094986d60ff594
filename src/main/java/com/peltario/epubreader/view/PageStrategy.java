package com.peltario.epubreader.view;

import android.text.Spanned;

/**
 * How a chapter's text is shown in the BookView: as fixed pages or as one scrolled text.
 */
public interface PageStrategy {
    void attach(BookView view);

    void clear();

    /** The 1-based page to show next. */
    void setPage(int page);

    /** The text position to show next. */
    void setOffset(int offset);

    boolean isFirstPage();

    boolean isLastPage();

    boolean isScrollable();

    void nextPage();

    void previousPage();

    /** The text of the spine item at origin. */
    void setContent(Spanned text, String origin);

    void showCurrentPage();

    void refresh();

    void reset();

    default boolean isAtStart() {
        return isFirstPage();
    }

    default boolean isAtEnd() {
        return isLastPage();
    }

    default boolean isScrollMode() {
        return isScrollable();
    }
}

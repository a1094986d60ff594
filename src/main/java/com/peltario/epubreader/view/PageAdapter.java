package com.peltario.epubreader.view;

/**
 * Stops the BookView from scrolling while text is being selected.
 */
final class PageAdapter implements InnerView.OnCursorStateChangedListener {
    private final BookView bookView;

    PageAdapter(BookView bookView) {
        this.bookView = bookView;
    }

    @Override
    public void onCursorStateChanged(boolean selecting) {
        bookView.setEnableScrolling(!selecting);
    }
}

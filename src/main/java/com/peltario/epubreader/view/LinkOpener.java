/*
 * Link click listener that forwards each clicked href to BookView.navigateTo together with the
 * BookView given to create; instances come only from create.
 */
package com.peltario.epubreader.view;

final class LinkOpener implements LinkHandler.LinkClickListener {
    private final BookView bookView;

    private LinkOpener(BookView bookView) {
        this.bookView = bookView;
    }

    public static LinkHandler.LinkClickListener create(BookView bookView) {
        return new LinkOpener(bookView);
    }

    @Override
    public final void onLinkClicked(String href) {
        BookView.navigateTo(this.bookView, href);
    }
}

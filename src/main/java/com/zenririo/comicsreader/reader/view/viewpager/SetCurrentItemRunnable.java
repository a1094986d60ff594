/*
 * Defers a page jump: when run, calls setCurrentPage with false and the index fixed when this
 * runnable was created.
 */
package com.zenririo.comicsreader.reader.view.viewpager;

final class SetCurrentItemRunnable implements Runnable {
    private ComicsViewPagerController controller;
    private int index;

    SetCurrentItemRunnable(ComicsViewPagerController controller, int index) {
        this.controller = controller;
        this.index = index;
    }

    @Override
    public void run() {
        controller.setCurrentPage(index, false);
    }
}

package com.zenririo.comicsreader.reader.view.viewpager;

/**
 * Pages were added after the last one while it was showing: moves on to the first new page.
 */
final class PagersAppendedRunnable implements Runnable {
    private ComicsViewPagerController controller;

    PagersAppendedRunnable(ComicsViewPagerController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.viewPager != null)
            controller.viewPager.setCurrentItem(controller.viewPager.getCurrentItem() + 1);
    }
}

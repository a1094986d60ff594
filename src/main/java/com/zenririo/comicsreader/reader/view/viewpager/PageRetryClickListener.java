/*
 * Retry button handler for a failed page: a click reruns loadImage on the same pager, image view
 * and page view held by the PageControllerListener that created it.
 */
package com.zenririo.comicsreader.reader.view.viewpager;

import android.view.View;

import com.zenririo.comicsreader.bean.PagerBean;

final class PageRetryClickListener implements View.OnClickListener {

    private PagerBean pager;
    private ComicsPagerAdapter.PageControllerListener controller;

    PageRetryClickListener(ComicsPagerAdapter.PageControllerListener controller, PagerBean pager) {
        this.controller = controller;
        this.pager = pager;
    }

    @Override
    public final void onClick(View v) {
        controller.adapter.loadImage(pager, controller.imageView, controller.pageView);
    }

}

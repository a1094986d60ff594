package com.zenririo.comicsreader.reader.view.viewpager;

import android.view.View;

import com.zenririo.comicsreader.bean.PagerBean;

/**
 * The fail view's quality switch: after a short wait the page is loaded again through the adapter.
 */
final class DelayedAction implements View.OnClickListener {
    private ComicsPagerAdapter.PageControllerListener controller;
    private PagerBean pager;

    DelayedAction(ComicsPagerAdapter.PageControllerListener controller, PagerBean pager) {
        this.controller = controller;
        this.pager = pager;
    }

    @Override
    public void onClick(View v) {
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                controller.adapter.loadImage(pager, controller.imageView, controller.pageView);
            }
        }, 500);
    }
}

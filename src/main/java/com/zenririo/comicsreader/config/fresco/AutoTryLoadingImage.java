package com.zenririo.comicsreader.config.fresco;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.zenririo.comicsreader.bean.PagerBean;
import com.zenririo.comicsreader.reader.view.zoomable.ZoomableDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * The automatic second try of a page that failed: after a short wait the page is loaded once more
 * into the same view. A success hides the fail view; another failure leaves it showing, with its
 * retry button for the reader.
 */
public class AutoTryLoadingImage {
    private static final long DELAY_MILLIS = 1500;

    private PagerBean pager;
    private RelativeLayout loadingView;
    private RelativeLayout failView;

    public AutoTryLoadingImage(Context context, PagerBean pager, RelativeLayout loadingView, RelativeLayout failView) {
        this.pager = pager;
        this.loadingView = loadingView;
        this.failView = failView;
    }

    public void loadingImage(final ZoomableDraweeView imageView) {
        if (pager == null || imageView == null || pager.imgurl == null)
            return;
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.setController(Fresco.newDraweeControllerBuilder()
                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(pager.imgurl)).build())
                        .setControllerListener(new RetryListener())
                        .setOldController(imageView.getController())
                        .build());
            }
        }, DELAY_MILLIS);
    }

    final class RetryListener extends BaseControllerListener<Object> {
        @Override
        public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
            if (failView != null)
                failView.setVisibility(View.GONE);
            if (loadingView != null)
                loadingView.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Stand-in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeController: on attach
 * it asks the pipeline for its image once, tells the listener (onSubmit, then onFinalImageSet or
 * onFailure) and sets the bitmap on the view, on the main thread. With tap-to-retry on, a tap on
 * the view after a failure fetches again.
 */
package com.facebook.drawee.backends.pipeline;

import android.os.Handler;
import android.os.Looper;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class PipelineDraweeController implements DraweeController {
    private static final AtomicInteger IDS = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Executor MAIN_EXECUTOR = MAIN::post;

    private final String id = "controller_" + IDS.incrementAndGet();
    private final ImageRequest request;
    private final BaseControllerListener listener;
    private final boolean tapToRetryEnabled;
    private DraweeView view;
    private DataSource<CloseableReference<CloseableImage>> dataSource;

    PipelineDraweeController(ImageRequest request, BaseControllerListener listener, boolean tapToRetryEnabled) {
        this.request = request;
        this.listener = listener;
        this.tapToRetryEnabled = tapToRetryEnabled;
    }

    @Override
    public void onAttach(DraweeView view) {
        this.view = view;
        if (dataSource == null)
            submit();
    }

    /**
     * Fresco releases the data source after a detach and fetches again on the next attach. This
     * stub keeps the first data source, so a result that comes while detached still reaches the
     * listener but never the view, and a later attach does not fetch again.
     */
    @Override
    public void onDetach() {
        view = null;
    }

    @SuppressWarnings("unchecked")
    private void submit() {
        if (listener != null)
            listener.onSubmit(id, null);
        DataSource<CloseableReference<CloseableImage>> source = Fresco.getImagePipeline().fetchDecodedImage(request, null);
        dataSource = source;
        source.subscribe(new DataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResult(DataSource<CloseableReference<CloseableImage>> result) {
                CloseableReference<CloseableImage> reference = result.getResult();
                CloseableImage image = reference == null ? null : reference.get();
                if (view != null && image instanceof CloseableBitmap)
                    view.setImageBitmap(((CloseableBitmap) image).getUnderlyingBitmap());
                if (listener != null)
                    listener.onFinalImageSet(id, image, null);
            }

            @Override
            public void onFailure(DataSource<CloseableReference<CloseableImage>> result) {
                // Fresco caps tap-to-retry at a few attempts; here each failure arms another tap,
                // without limit.
                if (tapToRetryEnabled && view != null)
                    view.setOnClickListener(v -> {
                        v.setOnClickListener(null);
                        v.setClickable(false);
                        submit();
                    });
                if (listener != null)
                    listener.onFailure(id, result.getFailureCause());
            }
        }, MAIN_EXECUTOR);
    }
}

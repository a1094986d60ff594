/*
 * Stand-in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder.
 */
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
    private ImageRequest imageRequest;
    private BaseControllerListener listener;
    private DraweeController oldController;
    private boolean tapToRetryEnabled;

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
        return this;
    }

    public PipelineDraweeControllerBuilder setControllerListener(BaseControllerListener listener) {
        this.listener = listener;
        return this;
    }

    /** The controller the view has now: it is let go when the new one is built. */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        this.oldController = oldController;
        return this;
    }

    public PipelineDraweeControllerBuilder setTapToRetryEnabled(boolean enabled) {
        this.tapToRetryEnabled = enabled;
        return this;
    }

    /**
     * Fresco reuses an old PipelineDraweeController by giving it the new request; this stub always
     * builds a new controller and only detaches the old one.
     */
    public DraweeController build() {
        if (oldController != null)
            oldController.onDetach();
        return new PipelineDraweeController(imageRequest, listener, tapToRetryEnabled);
    }
}

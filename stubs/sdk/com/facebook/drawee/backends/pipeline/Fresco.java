/*
 * Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco (image pipeline and drawee
 * views). Fresco 1.13.0 is served on Maven Central, but it does not load under Robolectric:
 * Fresco.initialize throws in SoLoader (no native library dir), and with that worked around its
 * decoder throws IllegalStateException unless Robolectric's native graphics are on. This stand-in
 * keeps the calls the comic reader makes and does the work with the Android API and HTTP.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

public final class Fresco {
    private Fresco() {
    }

    public static void initialize(Context context) {
        ImagePipelineFactory.initialize(context);
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }

    public static ImagePipeline getImagePipeline() {
        return ImagePipelineFactory.getInstance().getImagePipeline();
    }
}

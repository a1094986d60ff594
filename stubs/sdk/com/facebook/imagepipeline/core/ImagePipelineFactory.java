/*
 * Stand-in for Fresco's com.facebook.imagepipeline.core.ImagePipelineFactory: holds the one
 * ImagePipeline, made by Fresco.initialize.
 */
package com.facebook.imagepipeline.core;

import android.content.Context;

import java.io.File;

public class ImagePipelineFactory {
    private static ImagePipelineFactory instance;
    private final ImagePipeline imagePipeline;

    /**
     * Fresco builds its pipeline from an ImagePipelineConfig; this one gets only a folder in the
     * cache dir.
     */
    private ImagePipelineFactory(Context context) {
        imagePipeline = new ImagePipeline(new File(context.getCacheDir(), "image_pipeline"));
    }

    public static synchronized void initialize(Context context) {
        if (instance == null)
            instance = new ImagePipelineFactory(context.getApplicationContext());
    }

    public static synchronized ImagePipelineFactory getInstance() {
        if (instance == null)
            throw new NullPointerException("ImagePipelineFactory was not initialized!");
        return instance;
    }

    public ImagePipeline getImagePipeline() {
        return imagePipeline;
    }
}

package com.zenririo.comicsreader.config.app;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Cache control of the page images (the image pipeline's memory and disk caches).
 */
public class ComicsReaderConfig {
    public static void cleanCaches() {
        Fresco.getImagePipeline().clearCaches();
    }

    public static void cleanDiskCaches() {
        Fresco.getImagePipeline().clearDiskCaches();
    }

    public static void clearMemoryCaches() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }
}

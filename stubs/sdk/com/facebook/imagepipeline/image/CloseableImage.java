/*
 * Stand-in for Fresco's com.facebook.imagepipeline.image.CloseableImage: a decoded image.
 */
package com.facebook.imagepipeline.image;

public abstract class CloseableImage implements ImageInfo {
}

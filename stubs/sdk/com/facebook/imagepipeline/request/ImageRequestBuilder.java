/*
 * Stand-in for Fresco's com.facebook.imagepipeline.request.ImageRequestBuilder.
 */
package com.facebook.imagepipeline.request;

import android.net.Uri;

public class ImageRequestBuilder {
    private final Uri sourceUri;

    private ImageRequestBuilder(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public ImageRequest build() {
        // A null source passes here; Fresco's build throws.
        return new ImageRequest(sourceUri);
    }
}

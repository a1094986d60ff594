/*
 * Stand-in for Fresco's com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber: hands the
 * decoded Bitmap of a result to onNewResultImpl.
 */
package com.facebook.imagepipeline.datasource;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

public abstract class BaseBitmapDataSubscriber implements DataSubscriber<CloseableReference<CloseableImage>> {

    @Override
    public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // Unlike Fresco, this neither waits for the data source to finish nor closes the reference
        // after onNewResultImpl returns.
        CloseableReference<CloseableImage> reference = dataSource.getResult();
        CloseableImage image = reference == null ? null : reference.get();
        onNewResultImpl(image instanceof CloseableBitmap ? ((CloseableBitmap) image).getUnderlyingBitmap() : null);
    }

    @Override
    public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
        onFailureImpl(dataSource);
    }

    protected abstract void onNewResultImpl(Bitmap bitmap);

    protected abstract void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource);
}

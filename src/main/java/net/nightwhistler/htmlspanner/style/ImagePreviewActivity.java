/*
 * onCreate builds a black, fit-centred ImageView in code and shows it before any loading. It then
 * reads the image bytes from the book ReaderConfig currently holds and decodes them on the main
 * thread.
 */
package net.nightwhistler.htmlspanner.style;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.peltario.epubreader.archive.EpubBook;
import com.peltario.epubreader.view.ReaderConfig;

import java.io.IOException;

/**
 * A book image on its own, as large as the screen allows: the extra "src" is its path inside the
 * EPUB being read. A tap closes it.
 */
public class ImagePreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setContentView(image);
        String src = getIntent().getStringExtra("src");
        EpubBook book = ReaderConfig.getInstance().currentBook();
        // With no src or no open book, the activity stays a plain black screen that a tap still
        // closes.
        if (src == null || book == null)
            return;
        try {
            byte[] bytes = book.read(src);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // decodeByteArray returns null for bytes that are not an image, which leaves the
            // screen black.
            if (bitmap != null)
                image.setImageBitmap(bitmap);
        } catch (IOException e) {
            // A failed read is logged with its path, and the black screen is kept.
            Log.w("ImagePreviewActivity", "no image " + src, e);
        }
    }
}

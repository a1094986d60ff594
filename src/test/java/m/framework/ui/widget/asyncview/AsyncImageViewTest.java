/*
 * Checks AsyncImageView against a local stub server. It covers loading by URL, ignoring answers
 * for superseded URLs, clearing on a missing image, and reading a previously fetched image back
 * from the cache.
 */
package m.framework.ui.widget.asyncview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;

import com.sollalix.zhuishushenqi.testing.Wait;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Native graphics mode decodes real bitmaps, so image width and height can be asserted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncImageViewTest {

    @After
    public void tearDown() throws InterruptedException {
        Wait.forBackgroundWork();
    }

    @Test
    public void loadsFromUrlThenFromCacheAndClearsOnMissingImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StubServer server = StubServer.start(0);
        String url = server.url() + "/img/covers/framework.png";
        AsyncImageView view = new AsyncImageView(activity);
        view.execute(url);
        Wait.until(() -> view.getDrawable() != null);
        // The cover served for this URL decodes to a bitmap 90 pixels wide.
        assertEquals(90, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

        // Only the latest url counts: the earlier image's answer is dropped, a missing one clears.
        view.execute(server.url() + "/img/covers/other.png");
        view.execute(server.url() + "/no-such-image.png");
        // There is no drawable to wait for, so the test waits for background work before checking
        // that the view was cleared.
        Wait.forBackgroundWork();
        assertNull(view.getDrawable());
        server.stop();

        // With the server gone, the image comes from the cache directory.
        AsyncImageView again = new AsyncImageView(activity);
        again.execute(url);
        Wait.until(() -> again.getDrawable() != null);
        // A new view gets the same cover from the cache after the server is stopped, and it
        // decodes 120 pixels high.
        assertEquals(120, ((BitmapDrawable) again.getDrawable()).getBitmap().getHeight());
    }
}

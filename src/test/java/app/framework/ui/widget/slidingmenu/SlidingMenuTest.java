/*
 * Runs under Robolectric with native graphics and drives a SlidingMenu with synthetic drags. It
 * checks when the menu opens and closes, where the body sits, and when a menu item fires. frames
 * advances the main looper in 16 ms steps and draws the window at each step, so layout and slide
 * animations settle. touch sends a down, up to four evenly spaced moves and an up, all within 50
 * ms.
 */
package app.framework.ui.widget.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.testing.Wait;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlidingMenuTest {
    private Activity activity;

    /** Runs the display for a second: frames of 16 ms, each drawn. */
    private void frames() {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the window must already be laid out;
        // createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    private static void touch(View view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // No moves are sent when fromX equals toX, so the gesture is a tap. From 100 to 300, the
        // moves land at 150, 200, 250 and 300.
        for (int i = 1; i <= 4 && fromX != toX; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @After
    public void tearDown() throws InterruptedException {
        // Waits for background work so that none of it spills into the next test.
        Wait.forBackgroundWork();
    }

    @Test
    public void edgeSwipeOpensItemClickTriggersSwipeBackCloses() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> triggered = new ArrayList<>();
        final MenuItem[] items = {new MenuItem(1, "Books"), new MenuItem(2, "Settings")};
        SlidingMenu menu = new SlidingMenu(activity);
        TextView body = new TextView(activity);
        body.setText("body");
        body.setClickable(true);
        menu.setBodyView(body);
        menu.setAdapter(new MenuAdapter() {
            @Override public int getCount() { return items.length; }
            @Override public MenuItem getItem(int position) { return items[position]; }
            @Override public void onItemTrigger(MenuItem item) { triggered.add(item.text); }
        });
        activity.setContentView(menu);
        frames();
        int[] bodyAt = new int[2];
        body.getLocationInWindow(bodyAt);
        // The menu takes four fifths of the width in integer division; a 480-pixel menu gives 384.
        assertEquals(menu.getWidth() * 4 / 5, menu.getMenuWidth());
        assertEquals(0, bodyAt[0]);

        // On a body that takes touches, a drag away from the left edge stays with the body.
        touch(menu, 100, 300, 100);
        frames();
        assertFalse(menu.isMenuOpen());

        // Starting 5 pixels from the left edge, the drag opens the menu even though the body is
        // clickable.
        touch(menu, 5, 200, 100);
        frames();
        assertTrue(menu.isMenuOpen());
        body.getLocationInWindow(bodyAt);
        assertEquals(menu.getMenuWidth(), bodyAt[0]);

        // The menu's first child holds the rows in item order, so its second child is the Settings
        // row.
        View settings = ((android.view.ViewGroup) menu.getChildAt(0)).getChildAt(1);
        int[] rowAt = new int[2];
        settings.getLocationInWindow(rowAt);
        // A tap, with no moves, at x 20 on the vertical middle of the Settings row.
        touch(menu, 20, 20, rowAt[1] + settings.getHeight() / 2f);
        // The item fires only after a delay: nothing has fired at 499 ms, and it has fired at 500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(triggered.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("Settings"), triggered);

        // A drag from 10 pixels inside the right edge back to x 20 closes the menu and returns the
        // body to x 0.
        touch(menu, menu.getWidth() - 10, 20, 100);
        frames();
        assertFalse(menu.isMenuOpen());
        body.getLocationInWindow(bodyAt);
        assertEquals(0, bodyAt[0]);
    }
}

/*
 * Checks ViewPagerClassic with a three-page adapter by drawing frames and sending a synthetic
 * horizontal swipe. frames advances the main looper for 60 frames in 16 ms steps, drawing each one
 * so scrolling and settling complete. swipe sends a down, four evenly spaced moves and an up over
 * 50 ms at y 100. The adapter logs each screen change as last->current, so a test can check both
 * whether a page turned and how often.
 */
package m.framework.ui.widget.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
public class ViewPagerClassicTest {
    private Activity activity;

    /** Runs the display for a second: frames of 16 ms, each drawn. */
    private void frames() {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (int i = 1; i <= 4; i++) {
            // Move i lands at fromX plus i quarters of the travel; for a swipe from 250 to 50 that
            // gives 200, 150, 100 and 50.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 4, 100, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @After
    public void tearDown() throws InterruptedException {
        Wait.forBackgroundWork();
    }

    @Test
    public void swipeTurnsThePageAndTellsTheAdapter() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> changes = new ArrayList<>();
        ViewPagerClassic pager = new ViewPagerClassic(activity);
        pager.setAdapter(new PageAdapter() {
            @Override public int getCount() { return 3; }
            @Override public View getView(int position, ViewGroup parent) {
                TextView page = new TextView(activity);
                page.setText("page " + position);
                page.setHeight(200);
                return page;
            }
            @Override public void onScreenChange(int currentScreen, int lastScreen) {
                changes.add(lastScreen + "->" + currentScreen);
            }
        });
        activity.setContentView(pager);
        frames();
        // All three pages are children after the first layout.
        assertEquals(3, pager.getChildCount());

        // A rightward swipe on the first page has no page before it, so the pager stays on 0 and
        // reports no change.
        swipe(pager, 50, 250);
        frames();
        assertEquals(0, pager.getCurrentScreen());
        assertTrue(changes.isEmpty());

        // A leftward swipe of 200 px turns to page 1. scrollX settles at one pager width, and the
        // adapter hears 0->1 exactly once.
        swipe(pager, 250, 50);
        frames();
        assertEquals(1, pager.getCurrentScreen());
        assertEquals(pager.getWidth(), pager.getScrollX());
        assertEquals(Arrays.asList("0->1"), changes);
    }
}

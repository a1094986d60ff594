/*
 * Tests PullToRefreshView with list, grid and group-list bodies, building it in a plain activity,
 * drawing frames and sending synthetic touches. Rows is a list body over the shared rows list,
 * with a 100 px header and 60 px rows. It records each pull percent, request and reversal in
 * events, so tests compare the whole sequence. frame must run after the content is set and after
 * scrolling, so views are laid out and know their offsets before a drag. drag sends a down, two
 * moves and an up, all at x 100.
 */
package m.framework.ui.widget.pulltorefresh;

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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.testing.Wait;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PullToRefreshViewTest {
    /**
     * Callbacks from the pull view are logged here in order, as strings such as pull 75 or
     * request.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private PullToRefreshView view;
    /**
     * Backing data for Rows. Tests fill it before setAdapter and may add to it before
     * notifyDataSetChanged.
     */
    private final List<String> rows = new ArrayList<>();

    /** A list body of the rows above, with a 100 px header; logs what the pull view tells it. */
    private class Rows extends ListPullContent {
        Rows(PullToRefreshView view) {
            super(view);
        }

        @Override public View getHeaderView() {
            TextView header = new TextView(getContext());
            header.setHeight(100);
            return header;
        }
        @Override public void onPullDown(int percent) { events.add("pull " + percent); }
        @Override public void onRequest() { events.add("request"); }
        @Override public void onReversed() { events.add("reversed"); }
        @Override public int getCount() { return rows.size(); }
        @Override public Object getItem(int position) { return rows.get(position); }
        @Override public long getItemId(int position) { return position; }
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = new TextView(getContext());
            row.setText(rows.get(position));
            row.setHeight(60);
            return row;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshView(activity);
        activity.setContentView(view);
    }

    /** Lays out and draws one frame, as the display would (scrolled views learn their offset). */
    private void frame() {
        // Advances the main looper by one 16 ms frame, then draws the whole decor view into a
        // bitmap-backed canvas.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        View root = activity.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // The middle move covers half the travel, so each drag reports two pull percents: one at
        // half the distance and one at the full distance.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @After
    public void tearDown() throws InterruptedException {
        Wait.forBackgroundWork();
    }

    @Test
    public void pullPastHeaderRefreshesAndResetsWhenDataArrives() {
        rows.addAll(Arrays.asList("row 0", "row 1"));
        Rows content = new Rows(view);
        view.setAdapter(content);
        frame();

        // A 300 px drag reports 75 then 150, which is half the finger travel over the 100 px
        // header (150 px gives 75, 300 px gives 150). Release settles at 100, requests a refresh
        // and holds the view at scroll -100.
        drag(50, 350);
        assertEquals(Arrays.asList("pull 75", "pull 150", "pull 100", "request"), events);
        assertEquals(-100, view.getScrollY());

        // New data alone does not reset the view at once: after idling it is still at -100. Only
        // after a second of looper time does it report reversed and return to 0 with three rows.
        rows.add("row 2");
        content.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-100, view.getScrollY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("reversed", events.get(events.size() - 1));
        assertEquals(0, view.getScrollY());
        assertEquals(3, content.getListView().getAdapter().getCount());
    }

    @Test
    public void shortPullSpringsBackAndScrolledListDoesNotPull() {
        for (int i = 0; i < 40; i++) rows.add("row " + i);
        Rows content = new Rows(view);
        view.setAdapter(content);
        frame();
        // A 100 px drag reaches only 50, below the header height, so release reverses and springs
        // back to 0 without a request.
        drag(50, 150);
        assertEquals(Arrays.asList("pull 25", "pull 50", "reversed", "pull 0"), events);

        events.clear();
        // With the list scrolled to row 20, the body is not at its top. isPullReady is false, and
        // the same 300 px drag neither moves the view nor logs anything.
        content.getListView().setSelection(20);
        frame();
        assertFalse(content.isPullReady());
        drag(50, 350);
        assertEquals(0, view.getScrollY());
        assertTrue(events.isEmpty());
    }

    @Test
    public void gridAndGroupListBodiesShowRowsAndPull() {
        // A two-column grid with three items lays out three children and requests a refresh when
        // pulled far enough; its pull and reverse callbacks are ignored.
        final ScrollableGridView grid = new ScrollableGridView(activity);
        grid.setNumColumns(2);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
        view.setAdapter(new PullToRefreshAdapter(view) {
            @Override public Scrollable getBodyView() { return grid; }
            @Override public View getHeaderView() { TextView h = new TextView(activity); h.setHeight(100); return h; }
            @Override public void onPullDown(int percent) { }
            @Override public void onRequest() { events.add("grid request"); }
            @Override public void onReversed() { }
        });
        frame();
        assertEquals(3, grid.getChildCount());
        drag(50, 350);
        assertEquals(Arrays.asList("grid request"), events);

        ScrollableGroupListView groups = new ScrollableGroupListView(activity);
        groups.setDataSource(new GroupListView.GroupListDataSource() {
            // Each group array holds its header first and its children after it, hence the length
            // minus one and the child index plus one.
            final String[][] data = {{"A", "a1", "a2"}, {"B", "b1"}};
            @Override public int getGroupCount() { return data.length; }
            @Override public int getChildCount(int group) { return data[group].length - 1; }
            @Override public View getGroupView(int group, View convertView, ViewGroup parent) { return text(data[group][0]); }
            @Override public View getChildView(int group, int child, View convertView, ViewGroup parent) { return text(data[group][child + 1]); }
            @Override public Object getGroupItem(int group) { return data[group][0]; }
            @Override public Object getChildItem(int group, int child) { return data[group][child + 1]; }
        });
        // The group list replaces the pull view as content and is drawn on its own. Its adapter
        // flattens headers and children into five rows in order.
        activity.setContentView(groups);
        frame();
        assertTrue(groups.isReady());
        android.widget.ListAdapter adapter = groups.getAdapter();
        assertEquals(5, adapter.getCount());
        assertEquals(Arrays.asList("A", "a1", "a2", "B", "b1"), Arrays.asList(adapter.getItem(0), adapter.getItem(1),
                adapter.getItem(2), adapter.getItem(3), adapter.getItem(4)));
        // A child row recycled for a group header shows the header alone.
        ViewGroup row = (ViewGroup) adapter.getView(3, adapter.getView(1, null, groups), groups);
        assertEquals(1, row.getChildCount());
        assertEquals("B", ((TextView) row.getChildAt(0)).getText().toString());
    }

    private TextView text(String s) {
        TextView t = new TextView(activity);
        t.setText(s);
        return t;
    }
}

/*
 * Builds one Robolectric screen from the framework widgets and drives it as a user would. run()
 * gives adapters to a pull-to-refresh list, a three-page pager and a sliding menu whose body
 * stacks the list, the pager and an async image view, then sets the menu as content. drag() sends
 * touches through the decor view, and frames() advances the main looper in 16 ms steps while
 * drawing, so scrolls and delayed posts go on. The news list is shared by the list adapter and its
 * delayed refresh.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.framework.ui.widget.slidingmenu.MenuAdapter;
import app.framework.ui.widget.slidingmenu.MenuItem;
import app.framework.ui.widget.slidingmenu.SlidingMenu;
import m.framework.ui.widget.asyncview.AsyncImageView;
import m.framework.ui.widget.pulltorefresh.ListPullContent;
import m.framework.ui.widget.pulltorefresh.PullToRefreshView;
import m.framework.ui.widget.viewpager.PageAdapter;
import m.framework.ui.widget.viewpager.ViewPagerClassic;
import stubserver.StubServer;

/**
 * README example: one screen with a sliding menu whose body holds a pull-to-refresh list above a
 * classic view pager. It pulls the list past its header, swipes the pager, opens the menu from the
 * left edge, clicks an item and closes the menu, then loads an image from the back-end stand-in
 * into an async image view, printing what the views report.
 * Run: mvn -q test -Dtest=FrameworkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class FrameworkExample {
    /**
     * Set first thing in run(). text() builds every row, header and page with it, so no adapter
     * may create views before that.
     */
    private Activity activity;
    /**
     * Rows for the News adapter. The refresh inserts at index 0, so the newest row comes first.
     */
    private final List<String> news = new ArrayList<>();

    /**
     * Content for the pull view: an 80 px header and 50 px rows read from news. Its refresh lands
     * only once the looper is idled past the 300 ms delay.
     */
    private class News extends ListPullContent {
        News(PullToRefreshView view) {
            super(view);
        }

        @Override public View getHeaderView() { return text("Release to refresh", 80); }
        @Override public void onPullDown(int percent) { System.out.println("pull: header " + percent + "%"); }
        @Override public void onRequest() {
            System.out.println("pull: refreshing");
            // The news "arrives" 300 ms later.
            getListView().postDelayed(() -> {
                // The number comes from the current size: with one row, News 2 is inserted at the
                // front.
                news.add(0, "News " + (news.size() + 1));
                notifyDataSetChanged();
            }, 300);
        }
        /**
         * news starts with one row and only grows, so get(0) always has a row. After one refresh
         * this prints 2 rows, first: News 2.
         */
        @Override public void onReversed() { System.out.println("pull: header back, " + news.size() + " rows, first: " + news.get(0)); }
        @Override public int getCount() { return news.size(); }
        @Override public Object getItem(int position) { return news.get(position); }
        @Override public long getItemId(int position) { return position; }
        @Override public View getView(int position, View convertView, ViewGroup parent) { return text(news.get(position), 50); }
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so it has the window whose
        // decor view drag() and frames() use.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        news.add("News 1");
        PullToRefreshView pull = new PullToRefreshView(activity);
        pull.setAdapter(new News(pull));

        final ViewPagerClassic pager = new ViewPagerClassic(activity);
        pager.setAdapter(new PageAdapter() {
            @Override public int getCount() { return 3; }
            @Override public View getView(int position, ViewGroup parent) { return text("Page " + (position + 1), 150); }
            // Screens are zero-based and the printout adds one, so a move from index 0 to 1 prints
            // page 1 -> 2.
            @Override public void onScreenChange(int currentScreen, int lastScreen) {
                System.out.println("pager: page " + (lastScreen + 1) + " -> " + (currentScreen + 1));
            }
        });

        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.addView(pull, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 250));
        body.addView(pager);
        AsyncImageView cover = new AsyncImageView(activity);
        body.addView(cover, new LinearLayout.LayoutParams(90, 120));

        final SlidingMenu menu = new SlidingMenu(activity);
        final MenuItem[] items = {new MenuItem(1, "First page"), new MenuItem(2, "Last page")};
        menu.setAdapter(new MenuAdapter() {
            @Override public int getCount() { return items.length; }
            @Override public MenuItem getItem(int position) { return items[position]; }
            @Override public void onItemTrigger(MenuItem item) {
                System.out.println("menu: \"" + item.text + "\" clicked");
                // Item id 1 goes to screen 0. Any other id goes to the last child index of the
                // pager.
                pager.setCurrentScreen(item.id == 1 ? 0 : pager.getChildCount() - 1);
            }
        });
        menu.setBodyView(body);
        activity.setContentView(menu);
        frames(10);

        int top = top(pull), pagerY = top(pager) + 50;
        drag(160, top + 10, 160, top + 250);        // pull the list down past its header
        // 90 frames are 1440 ms of looper time, well past the 300 ms delay of the refresh.
        frames(90);
        drag(250, pagerY, 50, pagerY);              // swipe the pager left
        frames(60);
        drag(5, pagerY, 220, pagerY);               // from the left edge: the menu slides open
        frames(60);
        System.out.println("menu: open " + menu.isMenuOpen());
        // The tap point is 10 px below the top of the second child inside the menu's first child.
        int itemY = top(((ViewGroup) menu.getChildAt(0)).getChildAt(1)) + 10;
        // Start and end are equal, so every move is skipped and only a down and an up are sent: a
        // tap.
        drag(20, itemY, 20, itemY);                 // click "Last page"
        frames(60);
        drag(300, pagerY, 30, pagerY);              // swipe the body back over the menu
        frames(60);
        System.out.println("menu: open " + menu.isMenuOpen());

        StubServer server = StubServer.start(0);
        cover.execute(server.url() + "/img/covers/example.png");
        // Polls at most 250 times, about five seconds. Each pass sleeps 20 ms of real time for the
        // background load, then runs one frame so the main-thread work that sets the drawable gets
        // its turn.
        for (int i = 0; i < 250 && cover.getDrawable() == null; i++) {
            Thread.sleep(20);
            frames(1);
        }
        Bitmap image = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        System.out.println("image: " + image.getWidth() + "x" + image.getHeight() + " from " + server.url());
        server.stop();
    }

    private TextView text(String s, int height) {
        TextView view = new TextView(activity);
        view.setText(s);
        view.setHeight(height);
        return view;
    }

    /**
     * The y of the view's top-left corner in window coordinates, the space drag() dispatches in.
     */
    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** Touches the screen at (x0, y0) and moves to (x1, y1) in 40 ms. */
    private void drag(float x0, float y0, float x1, float y1) {
        View screen = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Four moves at t+10 to t+40, each a further quarter of the way. From x 250 to 50 they
        // land at 200, 150, 100 and 50.
        for (int i = 1; i <= 4 && (x0 != x1 || y0 != y1); i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        // The up comes 10 ms after the last move, and every event shares the down time t.
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Lets n frames of 16 ms pass, each drawn as the display would. */
    private void frames(int n) {
        // One bitmap is reused for all n draws. Drawing runs computeScroll and view animations,
        // which advance only when the view is drawn.
        View screen = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }
}

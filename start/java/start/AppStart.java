/*
 * Runs the app under Robolectric as a user would, with the StubServer answering its requests.
 * start() points the host preferences at the server and launches the launcher activity. Then, for
 * each step in the steps property, it runs perform(), settle() and follow(), and prints the top
 * screen if it changed. Robolectric does not start activities itself, so open() and follow() keep
 * a back stack of ActivityControllers with a parallel list of request codes. They open the intents
 * the app started, grant permission requests, and remove finished activities with their results.
 * shownTop holds the last printed activity, so each screen is printed once.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import com.cyvenor.loginlib.utils.AppBaseInfoUtil;
import com.sollalix.zhuishushenqi.httputils.ThreadPoolHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.routes.LoginRoutes;
import stubserver.routes.UserRoutes;

/**
 * The start command (README): starts the back-end stand-in on 127.0.0.1, points the app's hosts at
 * it, launches the launcher activity with the app's Application, and follows every activity the app
 * starts as Android would, granting runtime permissions as a user tapping "Allow". For each screen it
 * prints the class and the texts it shows, and writes a PNG under target/screens/.
 *
 * <p>Nothing is tapped unless asked: -Dsteps="step;step;..." lists what a user does, in order:
 * tap:ID | tap:"Text" | long:ID | type:ID=text | item:ID=N | long:ID=N | page:ID=N | back |
 * tap:ID@X,Y | long:ID@X,Y (a finger at the fractions X,Y of the view) |
 * swipe:ID@X,Y>X2,Y2 (a finger dragged across the view) |
 * key:NAME (e.g. VOLUME_DOWN) | wait:MS | relaunch (start the app again from the launcher) |
 * open:PATH (open a file of this machine with the app, as from a file manager).
 * In type:ID=text, text &lt;sms:PHONE&gt; is the last SMS or voice code the server sent to PHONE and
 * &lt;captcha&gt; the text of the last picture captcha it showed, as the user reads them.
 * ID is a resource id name (R.id.ID of the app, loginlib, comics or EPUB package, same ids; else android.R.id.ID, e.g. an AlertDialog's button1).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Controllers from bottom to top. pending holds the request code for each at the same index,
     * so every add or remove here is matched there, as open(), destroyTop() and follow() do.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Application app;
    private StubServer server;
    /**
     * Counts show() calls, which number the printed screens and the PNG names.
     */
    private int screenNo;
    /**
     * The toast seen on the last printed screen, compared by identity so one toast is printed only
     * once.
     */
    private Toast lastToast;
    /**
     * Folder for the PNGs, from the screens.dir property, else target/screens.
     */
    private final File screens = new File(System.getProperty("screens.dir", "target/screens"));

    @Test
    public void start() throws Exception {
        server = StubServer.start(0);
        // The server is stopped in finally even when a step throws.
        try {
            app = RuntimeEnvironment.getApplication();
            // Done before launch() so the app reads these hosts on its first start.
            pointHostsAt(server.url());
            screens.mkdirs();
            launch();
            String steps = System.getProperty("steps", "");
            // Empty pieces are skipped, so back;;wait:500 runs two steps.
            for (String step : steps.split(";")) {
                step = step.trim();
                if (step.isEmpty()) continue;
                System.out.println();
                System.out.println(">> " + step);
                // Cleared so the screen is printed after every step, unless follow() already
                // printed the activity that is now on top.
                shownTop = null;
                perform(step);
                settle();
                follow();
                if (stack.isEmpty() || shownTop != top()) show();
            }
        } finally {
            server.stop();
        }
    }

    /** The settings the app reads for its hosts, pointed at the stand-in on this machine. */
    private void pointHostsAt(String url) {
        // commit() writes synchronously, so the values are in place before launch().
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("root_url_key", url)
                .putString("chapter_url_key", url)
                .putString("login_account_url_key", url)
                .putString("login_channel_url_key", url)
                .commit();
    }

    private void launch() {
        // The first launcher activity of this package is started, as from the home screen, with no
        // request code.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) throw new IllegalStateException("no launcher activity in the manifest");
        main.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        open(main, -1);
        settle();
        follow();
        if (shownTop != top()) show();
    }

    // ---- activities -------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        // The system permission screen is never built. follow() answers the request through the
        // shadow's record instead.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) return; // answered in follow()
        // An implicit intent is resolved. One that resolves to nothing, or to another package, is
        // only reported.
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("(leaves the app: " + intent + ")");
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setComponent(component);
        }
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            System.out.println("(no such activity: " + component.getClassName() + ")");
            return;
        }
        // FLAG_ACTIVITY_CLEAR_TASK tears down the whole stack first, from the top down.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) destroyTop();
        }
        // The activity below is paused and stopped as Android does. A finishing one is left for
        // follow() to tear down.
        if (!stack.isEmpty()) {
            Activity below = top();
            if (!below.isFinishing()) stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        // Added before setup(), so the two lists already match if setup() throws.
        pending.add(requestCode);
        controller.setup();
    }

    private final List<Integer> pending = new ArrayList<>();

    /**
     * The stack must not be empty: callers check before calling.
     */
    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Pops the top from both lists and takes it through pause, stop and destroy. If a step fails
     * because it is already past that state, destroy alone is tried and its failure ignored.
     */
    private void destroyTop() {
        ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
        pending.remove(pending.size() - 1);
        try {
            c.pause().stop().destroy();
        } catch (RuntimeException e) {
            // already past that state
            try { c.destroy(); } catch (RuntimeException ignored) { }
        }
    }

    /** Starts what the app started, grants what it asked for, and closes what it finished. */
    private void follow() {
        // Runs at most 50 rounds. Each round answers one new permission request, opens one started
        // intent and removes every finishing activity. The loop ends at the first round where
        // nothing changed, so chains such as A starting B, B finishing with a result and A then
        // starting C are all followed.
        for (int round = 0; round < 50; round++) {
            boolean changed = false;
            if (!stack.isEmpty()) {
                ShadowActivity shadow = shadowOf(top());
                ShadowActivity.PermissionsRequest req = shadow.getLastRequestedPermission();
                // The shadow keeps returning its last request, so each one is remembered in
                // answered and answered only once.
                if (req != null && !answered.contains(req)) {
                    answered.add(req);
                    System.out.println("(user taps Allow: " + String.join(", ", req.requestedPermissions) + ")");
                    shadowOf(app).grantPermissions(req.requestedPermissions);
                    // A zeroed array is PERMISSION_GRANTED for every permission, matching the
                    // grant above.
                    int[] results = new int[req.requestedPermissions.length];
                    top().onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
                    settle();
                    changed = true;
                }
            }
            // Takes the next intent the app started from the application's record, or null when
            // there is none.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                int code = -1;
                if (!stack.isEmpty()) {
                    ShadowActivity.IntentForResult forResult = shadowOf(top()).getNextStartedActivityForResult();
                    // The start gets a request code only when the top's for-result record holds
                    // this very intent object. Otherwise -1 means no result goes back.
                    if (forResult != null && forResult.intent == next) code = forResult.requestCode;
                }
                open(next, code);
                settle();
                // The new screen is printed at once, so a screen that soon starts another or
                // finishes is still seen.
                if (!stack.isEmpty() && !top().isFinishing() && shownTop != top()) show();
                changed = true;
            }
            // Scanned from the top down, so removing index i leaves the lower indices valid.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing()) {
                    int code = pending.get(i);
                    int resultCode = shadowOf(a).getResultCode();
                    Intent data = shadowOf(a).getResultIntent();
                    ActivityController<? extends Activity> c = stack.remove(i);
                    pending.remove(i);
                    try { c.pause().stop().destroy(); } catch (RuntimeException e) { try { c.destroy(); } catch (RuntimeException ignored) { } }
                    // After the removal, i equal to the size means the removed activity was the
                    // top; only then does the one below get the result and come back. With [A, B]
                    // and B finishing, i is 1 and the size becomes 1, so A receives it. With [A,
                    // B, C] and B finishing, A is left as it is.
                    if (i == stack.size() && !stack.isEmpty()) {
                        // code is 0 or more only for a start for result. receiveResult delivers
                        // onActivityResult to the new top.
                        if (code >= 0) shadowOf(top()).receiveResult(c.getIntent(), resultCode, data);
                        // restart() and resume() undo the pause and stop done by open().
                        if (!top().isFinishing()) stack.get(stack.size() - 1).restart().resume();
                    }
                    settle();
                    changed = true;
                }
            }
            if (!changed) return;
        }
    }

    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();

    /** Lets the main thread and the app's background work run, as time passes for a user. */
    private void settle() {
        // Runs for at most 15 s of real time. Each pass advances the main looper 100 ms, draws a
        // frame, checks for background work and sleeps 30 ms of real time so those threads can
        // progress. It returns after 10 quiet passes in a row.
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawFrame();
            // Busy means a thread of the AsyncTask pool or of the ThreadPoolHolder executor is
            // running a task, or an OkHttp call thread exists. getActiveCount counts only running
            // tasks.
            boolean busy = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0
                    || ((ThreadPoolExecutor) ThreadPoolHolder.getExecutor()).getActiveCount() > 0
                    || okHttpCallRunning();
            try { Thread.sleep(30); } catch (InterruptedException e) { return; }
            // Any busy pass starts the count of quiet passes again.
            quiet = busy ? 0 : quiet + 1;
        }
        // A last idle runs whatever is due at the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reused between frames and replaced only when the decor view's size changes.
     */
    private Bitmap frame;

    /** What the display does: draws the top screen, so that view animations and scrolls go on. */
    private void drawFrame() {
        if (stack.isEmpty()) return;
        View root = top().getWindow().getDecorView();
        // A decor view not yet laid out has no size, and a bitmap of zero width or height cannot
        // be created.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        try {
            root.draw(new Canvas(frame));
        } catch (RuntimeException e) {
            // a screen that can't draw yet; the next frame tries again
        }
    }

    /** OkHttp names a thread after the URL while it runs an enqueued call. */
    private static boolean okHttpCallRunning() {
        // Any live thread whose name starts with OkHttp http counts, so settle() waits while such
        // a call runs.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("OkHttp http")) return true;
        }
        return false;
    }

    // ---- what the screen shows ----------------------------------------------------------------

    private Activity shownTop;

    /**
     * Prints the top activity's class and its visible texts, the texts of its shown dialogs and of
     * the latest popup, and a toast not printed before, then saves the picture. Setting shownTop
     * keeps the same activity from being printed again until a step clears it.
     */
    private void show() {
        if (stack.isEmpty()) {
            System.out.println("== (no activity: the app has closed) ==");
            return;
        }
        Activity a = top();
        shownTop = a;
        screenNo++;
        System.out.println("== Screen " + screenNo + ": " + a.getClass().getName() + " ==");
        View root = a.getWindow().getDecorView();
        if (root.getWidth() > 0) root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888))); // a frame: a pager ends its scroll
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String t : texts) System.out.println("   " + t);
        for (Dialog d : shownDialogs()) {
            if (!d.isShowing() || d.getWindow() == null) continue;
            List<String> dt = new ArrayList<>();
            collect(d.getWindow().getDecorView(), dt);
            System.out.println("   [dialog " + d.getClass().getSimpleName() + "] " + String.join(" | ", dt));
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) {
            List<String> pt = new ArrayList<>();
            collect(popup.getContentView(), pt);
            System.out.println("   [popup] " + String.join(" | ", pt));
        }
        // Printed only when it is not the toast seen on the last printed screen.
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            String text = ShadowToast.getTextOfLatestToast();
            // A toast built with its own view has no text of its own here, so the texts in its
            // view are joined instead.
            if ((text == null || text.isEmpty()) && toast.getView() != null) {
                List<String> tt = new ArrayList<>();
                collect(toast.getView(), tt);
                text = String.join(" ", tt);
            }
            System.out.println("   [toast] " + text);
        }
        // Updated even when null, so a toast is never printed twice.
        lastToast = toast;
        // Screen 3 of an activity class named Foo is saved as 3-Foo.png.
        capture(root, screenNo + "-" + a.getClass().getSimpleName());
    }

    /** The dialogs of the screen on top (a dialog of an activity below is hidden by it). */
    private List<Dialog> shownDialogs() {
        // Keeps ShadowDialog's order, whose last entries callers treat as the topmost.
        List<Dialog> out = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ContextWrappers are unwrapped until an Activity or a plain context is reached. A
            // dialog that reaches no activity is kept, and one of another activity is dropped.
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (!(c instanceof Activity) || (!stack.isEmpty() && c == top())) out.add(d);
        }
        return out;
    }

    /** Shown dialogs and the popup, drawn over the screen as the user sees them. */
    private List<View> overlays() {
        // The same dialogs and popup that show() and find() use, in that order, for capture() to
        // draw on top.
        List<View> out = new ArrayList<>();
        for (Dialog d : shownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) out.add(d.getWindow().getDecorView());
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) out.add(popup.getContentView());
        return out;
    }

    /**
     * Depth first; a view that is not VISIBLE hides its whole subtree. An empty EditText with a
     * hint gives [input: hint]. Other texts are trimmed with line breaks turned into spaces, and
     * blank ones are left out. A pager gives only its current page, or all its children when no
     * page is aligned.
     */
    private static void collect(View v, List<String> out) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText();
            if (v instanceof EditText && (s == null || s.length() == 0) && t.getHint() != null) {
                out.add("[input: " + t.getHint() + "]");
            } else if (s != null && s.toString().trim().length() > 0) {
                out.add((v instanceof EditText ? "[input] " : "") + s.toString().trim().replace('\n', ' '));
            }
        }
        if (v instanceof WebView) out.add("[web page] " + shadowOf((WebView) v).getLastLoadedUrl()); // no page is drawn here
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            if (g instanceof ViewPager) {
                View current = pageView((ViewPager) g);
                if (current != null) { collect(current, out); return; }
            }
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Only the page the pager shows (its children hold the neighbours too). */
    private static View pageView(ViewPager pager) {
        // The shown page is the child whose left edge equals the pager's scrollX: with 480 px
        // pages and scrollX 480, it is the one at left 480. In the middle of a scroll no child
        // matches, and null is returned.
        int scroll = pager.getScrollX();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View c = pager.getChildAt(i);
            if (c.getLeft() == scroll && c.getWidth() > 0) return c;
        }
        return null;
    }

    private void capture(View root, String name) {
        // Any Throwable in here only prints a note, so a failed picture never stops the run.
        try {
            // A view not yet laid out falls back to 480 by 800 px.
            int w = root.getWidth() > 0 ? root.getWidth() : 480;
            int h = root.getHeight() > 0 ? root.getHeight() : 800;
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            root.draw(canvas);
            for (View over : overlays()) {
                // An overlay never laid out is measured within the screen size, then laid out at
                // its measured size before drawing.
                if (over.getWidth() == 0) {
                    over.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                    over.layout(0, 0, over.getMeasuredWidth(), over.getMeasuredHeight());
                }
                // Each overlay first covers the whole picture with translucent black, as the dim
                // behind a dialog.
                canvas.drawColor(0x66000000);
                int save = canvas.save();
                // Centred by half the free space: a 400 px wide dialog on a 480 px screen is
                // shifted 40 px.
                canvas.translate((w - over.getWidth()) / 2f, (h - over.getHeight()) / 2f);
                over.draw(canvas);
                canvas.restoreToCount(save);
            }
            File f = new File(screens, name + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (picture: " + f.getPath() + ")");
        } catch (Throwable e) {
            System.out.println("   (no picture: " + e + ")");
        }
    }

    // ---- what a user does ---------------------------------------------------------------------

    private void perform(String step) {
        // The verb is what comes before the first colon. A step with no colon, such as back, has
        // an empty argument.
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "back": {
                // Back goes first to a focusable popup, then to the topmost showing dialog, then
                // to the activity.
                PopupWindow popup = shadowOf(app).getLatestPopupWindow();
                if (popup != null && popup.isShowing() && popup.isFocusable()) popup.dismiss(); // a focusable popup takes the key
                else if (!dismissTopDialog()) top().onBackPressed();
                break;
            }
            case "key": {
                // VOLUME_DOWN becomes KEYCODE_VOLUME_DOWN, and a down and an up are sent to the
                // top activity.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + arg);
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            }
            case "wait":
                // Advances only the main looper's clock. Real time and background threads are left
                // to settle().
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg)));
                break;
            // Tears down every activity and forgets the shown dialogs, so old ones are not found
            // or printed, then starts again from the launcher.
            case "relaunch":
                while (!stack.isEmpty()) destroyTop();
                ShadowDialog.reset();
                launch();
                break;
            case "open": {
                while (!stack.isEmpty()) destroyTop();
                ShadowDialog.reset();
                // The file goes out as text/plain in an ACTION_VIEW intent for this package. With
                // no component set, open() resolves the activity that takes it.
                Intent view = new Intent(Intent.ACTION_VIEW);
                view.setDataAndType(Uri.fromFile(new File(arg)), "text/plain");
                view.setPackage(app.getPackageName());
                view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                open(view, -1);
                break;
            }
            case "swipe": {
                int at = arg.indexOf('@');
                String[] ends = arg.substring(at + 1).split(">");
                String[] from = ends[0].split(","), to = ends[1].split(",");
                swipe(find(arg.substring(0, at)), Float.parseFloat(from[0]), Float.parseFloat(from[1]),
                        Float.parseFloat(to[0]), Float.parseFloat(to[1]));
                break;
            }
            case "tap":
            case "long": {
                int eq = arg.indexOf('=');
                int at = arg.indexOf('@');
                // The @ form needs a name before the @ and no leading quote, so a quoted text
                // holding @ or = is looked up as text.
                if (at > 0 && !arg.startsWith("\"")) {
                    String[] xy = arg.substring(at + 1).split(",");
                    touch(find(arg.substring(0, at)), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), verb.equals("long"));
                } else if (eq > 0 && !arg.startsWith("\"")) {
                    clickItem(find(arg.substring(0, eq)), Integer.parseInt(arg.substring(eq + 1)), verb.equals("long"));
                } else {
                    View v = find(arg);
                    if (verb.equals("long")) {
                        // A long press is sent only to an enabled view.
                        if (v.isEnabled()) v.performLongClick(); else System.out.println("(disabled: the press does nothing)");
                    } else click(v);
                }
                break;
            }
            case "item":
            case "longitem": {
                int eq = arg.indexOf('=');
                clickItem(find(arg.substring(0, eq)), Integer.parseInt(arg.substring(eq + 1)), verb.equals("longitem"));
                break;
            }
            case "type": {
                // Everything after the first = is the text, so the text may contain = itself. It
                // is set directly, with no key events.
                int eq = arg.indexOf('=');
                String text = arg.substring(eq + 1);
                if (text.startsWith("<sms:")) {
                    // Strips <sms: and the closing > to leave the phone. The login routes' last
                    // code is tried before the user routes'.
                    String phone = text.substring(5, text.length() - 1);
                    text = LoginRoutes.lastCode(server.data(), phone);
                    if (text == null) text = UserRoutes.lastCode(server.data(), phone); // the account pages' phone binding
                }
                // The captcha text is kept per device id, read here from AppBaseInfoUtil.
                if (text.equals("<captcha>")) text = LoginRoutes.lastCaptcha(server.data(), AppBaseInfoUtil.getDeviceId());
                ((TextView) find(arg.substring(0, eq))).setText(text);
                break;
            }
            case "page": {
                // The pager moves through setCurrentItem, not through a swipe.
                int eq = arg.indexOf('=');
                ((ViewPager) find(arg.substring(0, eq))).setCurrentItem(Integer.parseInt(arg.substring(eq + 1)));
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    private boolean dismissTopDialog() {
        // Goes from the topmost shown dialog down. The first one showing gets onBackPressed, which
        // lets it decide whether to close. Returns false when none is showing.
        List<Dialog> shown = shownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing()) {
                d.onBackPressed();
                return true;
            }
        }
        return false;
    }

    /** A finger put down at the fractions x1, y1 of the view and dragged to x2, y2 over ten frames. */
    private void swipe(View v, float x1, float y1, float x2, float y2) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Fractions of the view become window coordinates: a view at (0, 200) sized 480 by 300,
        // with 0.9, 0.5, gives (432, 350).
        float ax = at[0] + x1 * v.getWidth(), ay = at[1] + y1 * v.getHeight();
        float bx = at[0] + x2 * v.getWidth(), by = at[1] + y2 * v.getHeight();
        View window = v.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, ax, ay, 0));
        // Ten moves, each after 16 ms of looper time and a frame. The event times come from the
        // clock the looper advances, so the drag spans about 160 ms.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawFrame();
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    ax + (bx - ax) * i / 10, ay + (by - ay) * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, bx, by, 0));
    }

    /** A finger down and up at the fractions x, y of the view, through the window; held for a long press. */
    private void touch(View v, float x, float y, boolean hold) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float wx = at[0] + x * v.getWidth();
        float wy = at[1] + y * v.getHeight();
        long down = android.os.SystemClock.uptimeMillis();
        View window = v.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, wx, wy, 0));
        // A long press is held 100 ms past the long-press timeout so the pending long-press
        // callback runs. A tap is held 50 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold ? ViewConfiguration.getLongPressTimeout() + 100 : 50));
        window.dispatchTouchEvent(MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, wx, wy, 0));
    }

    /**
     * A finger's tap: the nearest clickable view from v up takes it, as a touch would. A disabled
     * one, or none, does nothing.
     */
    private static void click(View v) {
        View target = v;
        // Walks up until it reaches a clickable view or a parent that is not a View, the window
        // root.
        while (target != null && !target.isClickable() && target.getParent() instanceof View) {
            // The row's position in the list comes from the list itself.
            if (target.getParent() instanceof AdapterView) { // a list row: the list handles the tap
                AdapterView<?> av = (AdapterView<?>) target.getParent();
                int position = av.getPositionForView(target);
                av.performItemClick(target, position, av.getItemIdAtPosition(position));
                return;
            }
            target = (View) target.getParent();
        }
        // Says why nothing happened, telling a disabled view apart from one that takes no taps.
        if (target == null || !target.isClickable())
            System.out.println(v.isEnabled() ? "(not clickable: the tap does nothing)" : "(disabled: the tap does nothing)");
        else if (!target.isEnabled())
            System.out.println("(disabled: the tap does nothing)");
        else
            target.performClick();
    }

    private static void clickItem(View list, int position, boolean longClick) {
        if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            // Children are counted from the first visible position, so a row off screen gives
            // null. A long press then does nothing, and the item click gets a null view.
            View child = av.getChildAt(position - av.getFirstVisiblePosition());
            long id = av.getAdapter().getItemId(position);
            if (longClick) {
                if (child != null) child.performLongClick();
            } else if (child != null && child.hasOnClickListeners()) {
                child.performClick(); // a row with its own listener takes the touch itself
            } else {
                av.performItemClick(child, position, id);
            }
        } else if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            // A RecyclerView item must be laid out. When the row itself is not clickable,
            // firstClickable chooses the view inside it.
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
            if (holder == null) throw new IllegalStateException("item " + position + " is not on screen");
            View item = holder.itemView.isClickable() ? holder.itemView : firstClickable(holder.itemView);
            if (longClick) item.performLongClick(); else item.performClick();
        } else {
            // For any other group, a list among its direct children takes the call. Otherwise the
            // child at that index is tapped through click().
            for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
                View inner = ((ViewGroup) list).getChildAt(i);
                if (inner instanceof AdapterView || inner instanceof RecyclerView) {
                    clickItem(inner, position, longClick); // a list wrapped by pull-to-refresh
                    return;
                }
            }
            View child = ((ViewGroup) list).getChildAt(position);
            if (longClick) child.performLongClick(); else click(child);
        }
    }

    private static View firstClickable(View v) {
        if (v.isClickable()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = firstClickable(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return v;
    }

    /** A view by id name or by the text it shows: in the top dialog or popup first, then the screen. */
    private View find(String what) {
        // Searches the topmost dialog first and works down, then the popup, then the top activity.
        List<View> roots = new ArrayList<>();
        List<Dialog> shown = shownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).getWindow() != null) roots.add(shown.get(i).getWindow().getDecorView());
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing() && popup.getContentView() != null) roots.add(popup.getContentView());
        roots.add(top().getWindow().getDecorView());
        for (View root : roots) {
            View v;
            if (what.startsWith("\"")) {
                // Every quote is removed, and the match is on the trimmed text.
                v = findText(root, what.replace("\"", ""));
            } else {
                int id = app.getResources().getIdentifier(what, "id", app.getPackageName());
                // getIdentifier returns 0 when the name is not found.
                if (id == 0) id = app.getResources().getIdentifier(what, "id", "android"); // e.g. an AlertDialog's button1
                v = id == 0 ? null : findShown(root, id);
            }
            if (v != null) return v;
        }
        throw new IllegalStateException("nothing on screen matches " + what);
    }

    private static View findShown(View v, int id) {
        // Hidden subtrees are skipped, and a pager is searched in its current page only, so a view
        // on a neighbouring page is not found.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            if (g instanceof ViewPager) {
                View page = pageView((ViewPager) g);
                if (page != null) return findShown(page, id);
            }
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findShown(g.getChildAt(i), id);
                if (r != null) return r;
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // Text is compared trimmed, and an empty EditText matches by its hint.
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof EditText && ((EditText) v).length() == 0 && text.equals(String.valueOf(((EditText) v).getHint()))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            if (g instanceof ViewPager) {
                View page = pageView((ViewPager) g);
                if (page != null) return findText(page, text);
            }
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = findText(g.getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }
}

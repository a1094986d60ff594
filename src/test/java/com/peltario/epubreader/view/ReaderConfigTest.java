/*
 * Exercises the reader view under Robolectric. setUp inflates the core reader layout into a plain
 * Activity, initialises the SDK, ReaderStorage and BookView, and records chapter requests sent
 * through EpubReaderManager. open wraps the given EPUB paths as a chapter source, opens the
 * ReaderConfig singleton on the view, resets the page turner, reloads, then drains the main looper
 * so the rendered Spanned text can be read. The tests cover HTML-to-span conversion and link
 * navigation, paging across chapters in page and scroll modes, long-press selection with the copy
 * menu, and image taps.
 */
package com.peltario.epubreader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.peltario.epubreader.R;
import com.peltario.epubreader.archive.TestEpub;
import com.peltario.epubreader.book.PageAdapter;
import com.sdk.EpubReaderManager;
import com.sdk.ReadingSession;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.testing.Wait;

import net.nightwhistler.htmlspanner.style.ImagePreviewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.After;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReaderConfigTest {
    /**
     * Written as book.css. The centred h1 becomes an AlignmentSpan at offset 0, and .red becomes a
     * ForegroundColorSpan.
     */
    private static final String CSS = "h1 { text-align: center } .red { color: #ff0000 }";
    /**
     * One chapter holding an internal link with a fragment, an external link, an image resolved
     * through "../" and a paragraph with an id.
     */
    private static final String PAGE = "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"../style/book.css\"/></head>"
            + "<body><h1 id=\"top\">Head</h1><p class=\"red\">Red <a href=\"one.xhtml#s1\">next</a> "
            + "<a href=\"http://example.com/x\">web</a></p><p><img src=\"../img/a.png\"/></p><p id=\"note\">Note</p></body></html>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Activity activity;
    private BookView view;
    private ReaderConfig config;
    /**
     * Chapter indexes passed to the chapter-request listener, in call order.
     */
    private final List<Integer> requested = new ArrayList<>();

    @Before
    public void setUp() {
        ZSReaderSDK.init(RuntimeEnvironment.getApplication(), "", "");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_core_reader);
        activity.findViewById(R.id.core_reader_loading).setVisibility(android.view.View.GONE);
        ReaderStorage.init(activity);
        view = (BookView) activity.findViewById(R.id.book_view);
        view.initViews();
        // Runs work posted to the main looper so the view is initialised before a test opens a
        // book.
        shadowOf(Looper.getMainLooper()).idle();
        config = ReaderConfig.getInstance();
        EpubReaderManager.getInstance().setChapterRequestListener(requested::add);
    }

    /** The chapters' files, opened at the first. */
    private void open(final String... files) {
        // Chapter index n maps to files[n]; the count is the number of paths given.
        PageAdapter chapter = new PageAdapter(new PageAdapter.ChapterSource() {
            @Override
            public int getChapterCount() {
                return files.length;
            }

            @Override
            public String getChapterFile(int index) {
                return files[index];
            }
        }, 0);
        // The view is opened, moved to chapter 0, its page turner cleared and reset, then
        // reloaded; the idle call lets posted rendering finish before assertions.
        config.open(view, "book", chapter, false);
        chapter.moveTo(0, false);
        config.pageTurner.clear();
        config.pageTurner.reset();
        config.reload();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Spanned shown() {
        return (Spanned) view.innerView.getText();
    }

    /**
     * Asserts that exactly one span of the type covers the character at offset, naming the type in
     * the failure message.
     */
    private static <T> T spanAt(Spanned text, int offset, Class<T> type) {
        T[] spans = text.getSpans(offset, offset + 1, type);
        assertEquals(type.getSimpleName(), 1, spans.length);
        return spans[0];
    }

    @After
    public void tearDown() throws InterruptedException {
        // Lets background work from the test finish before the next one starts.
        Wait.forBackgroundWork();
    }

    @Test
    public void htmlBecomesStyledTextWithLinksAnchorsAndImages() throws Exception {
        open(TestEpub.book(folder.newFile("a.epub"), PAGE, "<p id=\"s1\">One</p>", CSS).getPath());

        Spanned text = shown();
        // CSS #ff0000 becomes the fully opaque ARGB value 0xFFFF0000.
        assertEquals(0xFFFF0000, spanAt(text, text.toString().indexOf("Red"), ForegroundColorSpan.class).getForegroundColor());
        assertNotNull(spanAt(text, 0, AlignmentSpan.class));
        assertEquals("http://example.com/x", spanAt(text, text.toString().indexOf("web"), URLSpan.class).getURL());
        // U+FFFC is the object replacement character that stands in for the image in the text.
        int image = text.toString().indexOf('\uFFFC');
        assertNotNull(spanAt(text, image, ImageSpan.class));
        // The id "note" is stored as the character offset where "Note" begins.
        assertEquals(Integer.valueOf(text.toString().indexOf("Note")), ReaderStorage.getInstance().anchorOffset("note"));
        // The title is the NCX label of the first spine chapter, "Second".
        assertEquals("Second", config.getTitle());

        // An href that matches no chapter leaves the spine position at 0.
        config.navigateTo("missing.xhtml");
        assertEquals(0, config.spine.getPosition());
        // Clicking the "next" link, which targets one.xhtml#s1, moves the spine to index 1 and
        // renders that chapter.
        spanAt(text, text.toString().indexOf("next"), LinkSpan.class).onClick(view.innerView);
        assertEquals(1, config.spine.getPosition());
        assertTrue(shown().toString().contains("One"));
        assertEquals("First", config.getTitle());
    }

    @Test
    public void pagesTurnWithinTheChapterThenIntoTheNextAndScrollModeScrolls() throws Exception {
        StringBuilder longText = new StringBuilder();
        // 80 paragraphs make the chapter longer than one page.
        for (int n = 0; n < 80; n++)
            longText.append("<p>Paragraph ").append(n).append(" of the tide and the wind over the long grey sea.</p>");
        String first = TestEpub.book(folder.newFile("1.epub"), "<p>" + longText + "</p>", "<p>End one</p>", "").getPath();
        String second = TestEpub.book(folder.newFile("2.epub"), "<p>Start two</p>", "<p>End two</p>", "").getPath();
        open(first, second);

        int pages = config.getPageCount();
        assertTrue(pages > 1);
        config.setBatteryLevel(50);
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
        assertTrue(shown().toString().startsWith("Paragraph 0"));
        // A tap at the right edge (x = width - 1) turns forward; pages count from 1, so one tap
        // reaches page 2.
        config.onTap(view.getWidth() - 1, view.getWidth());
        assertEquals(2, config.getPage());
        // Page 2 plus pages - 1 more taps passes the last page; with 5 pages the loop shows pages
        // 3, 4 and 5, then "End one".
        for (int n = 2; n <= pages; n++)
            config.onTap(view.getWidth() - 1, view.getWidth());
        assertEquals("End one", shown().toString());
        // Past the last spine item of the first file, the next tap opens the second file, chapter
        // index 1.
        config.onTap(view.getWidth() - 1, view.getWidth());
        assertEquals("Start two", shown().toString());
        assertEquals(1, ReadingSession.getInstance().getProgress().chapterIndex);
        // A tap at x = 0 turns back across the file boundary to the previous chapter's end.
        config.onTap(0, view.getWidth());
        assertEquals("End one", shown().toString());
        // Three forward taps go to "Start two", then "End two", then request chapter 2, past the
        // last file; the text stays on "End two".
        config.onTap(view.getWidth() - 1, view.getWidth());
        config.onTap(view.getWidth() - 1, view.getWidth());
        config.onTap(view.getWidth() - 1, view.getWidth());
        assertEquals("End two", shown().toString());
        // Exactly one request was made, for index 2, so the earlier move between the two given
        // files raised none.
        assertEquals("[2]", requested.toString());

        // Reopening starts again at chapter 0 before switching to scroll mode.
        open(first, second);
        config.setScrollMode(true);
        config.reload();
        shadowOf(Looper.getMainLooper()).idle();
        // In scroll mode the inner text view is laid out taller than the visible view.
        assertTrue(view.innerView.getHeight() > view.getHeight());
        config.onTap(view.getWidth() - 1, view.getWidth());
        assertTrue(view.getScrollY() > 0);
        // The largest scroll offset is the inner view's bottom plus bottom padding minus the
        // visible height.
        int end = view.innerView.getBottom() + view.getPaddingBottom() - view.getHeight();
        // At most 40 taps; the loop stops once the next chapter is shown, and each step checks the
        // scroll stays within end.
        for (int n = 0; n < 40 && shown().toString().startsWith("Paragraph"); n++) {
            assertTrue(view.getScrollY() <= end);
            config.onTap(view.getWidth() - 1, view.getWidth());
        }
        assertEquals("End one", shown().toString());
    }

    @Test
    public void aLongPressSelectsTextForTheMenuAndAnImageTapOpensItsPreview() throws Exception {
        open(TestEpub.book(folder.newFile("a.epub"), PAGE, "<p>One</p>", CSS).getPath());

        Layout layout = view.innerView.getLayout();
        int note = shown().toString().indexOf("Note");
        // The touch point lies in the second character of "Note", 2 pixels below the top of its
        // line.
        float x = layout.getPrimaryHorizontal(note + 1);
        float y = layout.getLineTop(layout.getLineForOffset(note)) + 2;
        long now = SystemClock.uptimeMillis();
        view.innerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper by a second lets the long-press timeout fire before the finger
        // lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.innerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(view.innerView.isSelecting());
        // Selecting text turns scrolling off; choosing Copy turns it back on.
        assertTrue(!config.isScrollingEnabled());
        PopupWindow menu = shadowOf(activity.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.select_menu_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Note", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(config.isScrollingEnabled());

        Spanned text = shown();
        // The image placeholder carries a ClickableSpan; clicking it starts ImagePreviewActivity
        // with the image's archive path as "src".
        ClickableSpan[] image = text.getSpans(text.toString().indexOf('\uFFFC'), text.toString().indexOf('\uFFFC') + 1, ClickableSpan.class);
        image[0].onClick(view.innerView);
        android.content.Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("OPS/img/a.png", preview.getStringExtra("src"));
    }
}

/*
 * Drives SearchActivity and SearchHotwordActivity under Robolectric against a stub backend. It
 * checks hot and recommended words, typing suggestions, saved search history, the book, book-list
 * and book-help result tabs, and how failures are shown. Each test starts the stub server and
 * deletes the saved history file first, so results depend only on the server's data and that
 * test's own steps. The private helpers work as a chain: open builds and sets up an activity, type
 * and submit feed the search box like a keyboard, books waits for a given result count, and tap
 * clicks a row of a list laid out by measured and returns the intent it starts.
 */
package com.sollalix.zhuishushenqi.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark2.pulltorefresh.library.PullToRefreshListView;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;
import com.sollalix.zhuishushenqi.ui.ugcbook.UGCDetailActivity;
import com.sollalix.zhuishushenqi.widget.AutoFlowView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ZSReaderSDK.init(app, "", "");
        server = StubBackend.start();
        // Deleting the history file makes each test start with an empty search history, which the
        // first test relies on when it reads back the one saved word.
        new File(AppConstants.searchHistoryDir, "history").delete();
    }

    @After
    public void tearDown() throws InterruptedException {
        // Background work is waited for before the server stops; server is null here when a test
        // has already stopped it, and the check skips it.
        Wait.forBackgroundWork();
        if (server != null)
            server.stop();
    }

    private static SearchActivity open(Intent intent) {
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private static String word(AutoFlowView view, int index) {
        // Assumes each child of the flow view is a TextView; a child of another type would throw
        // ClassCastException.
        return ((TextView) view.getChildAt(index)).getText().toString();
    }

    /** Types the text as the input method does, after a touch on the box. */
    private static void type(SearchActivity activity, String text) {
        // The touch goes down at (1, 1) inside the box, then each character is committed on its
        // own, so listeners on the text see every intermediate value, as with 青 and then 青石随.
        activity.searchInput.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        InputConnection input = activity.searchInput.onCreateInputConnection(new EditorInfo());
        for (char c : text.toCharArray())
            input.commitText(String.valueOf(c), 1);
    }

    private static void submit(SearchActivity activity) {
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Idling the main looper runs the tasks the editor action posted, so checks such as the
        // empty-query toast hold right after the call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SearchBookFragment books(SearchActivity activity, int count) throws InterruptedException {
        SearchBookFragment fragment = (SearchBookFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_book_frame);
        // The count must match exactly and the list must be visible, so a stale or still-hidden
        // result keeps the wait going; the fragment is returned for further checks on its adapter
        // and list.
        Wait.until(() -> fragment.adapter.getCount() == count && fragment.listView.getVisibility() == View.VISIBLE);
        return fragment;
    }

    private static Intent tap(Activity activity, ListView list, int position) {
        // getChildAt returns a row only once the list is laid out, so callers pass the list
        // through measured first; the result is null when the click starts no activity, as with a
        // promoted book.
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ListView measured(ListView list) {
        // Exact specs of 720 by 2000 pixels, followed by a layout pass, make the ListView create
        // its visible rows, which tap and getChildAt need.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return list;
    }

    @Test
    public void wordsSwitchSuggestionsFollowTypingAndHistoryIsKeptUntilCleared() throws Exception {
        SearchActivity activity = open(SearchActivity.newIntent(app));
        // A non-null switcher marks that the words have loaded; the server's data gives six hot
        // words, and the first is the same in both views.
        Wait.until(() -> activity.recommendSwitcher != null);
        AutoFlowView hot = activity.recommendWords.hotWordsView;
        AutoFlowView recommend = activity.recommendWords.recommendWordsView;
        assertEquals(6, hot.getChildCount());
        assertEquals("长安月下", word(hot, 0));
        assertEquals("长安月下", word(recommend, 0));
        // The switch button moves both views to their next batch at once, so both first words
        // change together.
        activity.recommendWords.view.findViewById(R.id.search_hot_switch).performClick();
        assertEquals("推理", word(hot, 0));
        assertEquals("晴天的约定", word(recommend, 0));
        // A recommended word opens its book, and the started intent carries whereClick set to
        // recommend.
        recommend.getChildAt(0).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals("b4", book.getStringExtra("book_id"));
        assertEquals("recommend", book.getStringExtra("whereClick"));

        // Submitting with an empty box only shows the prompt toast.
        submit(activity);
        assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());

        // After the first character the suggestion list shows, and the remaining characters narrow
        // it to one entry.
        type(activity, "青");
        Wait.until(() -> activity.suggestionsView.getVisibility() == View.VISIBLE);
        type(activity, "石随");
        Wait.until(() -> activity.suggestionAdapter.getCount() == 1);
        assertEquals("青石随笔", activity.suggestionAdapter.getItem(0));
        // Tapping the suggestion hides the list and runs the search for it, which returns one book
        // and saves the word to history.
        tap(activity, measured(activity.suggestionsView), 0);
        assertEquals(View.GONE, activity.suggestionsView.getVisibility());
        books(activity, 1);

        // A fresh activity reads the saved history; the index skips any header rows so that it
        // points at the first saved word.
        SearchActivity again = open(SearchActivity.newIntent(app));
        ListView history = (ListView) again.findViewById(R.id.search_history_list);
        assertEquals("青石随笔", history.getAdapter().getItem(history.getHeaderViewsCount()));
        again.findViewById(R.id.search_history_clear).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.search_history_clear).getVisibility());
        // File.length is 0 for a missing file as well as an empty one, so either result of
        // clearing passes.
        assertFalse(new File(AppConstants.searchHistoryDir, "history").length() > 0);
    }

    @Test
    public void bookResultsRefreshAndOpenTheBookOrItsPromotion() throws Exception {
        SearchActivity activity = open(SearchActivity.newIntent(app));
        type(activity, "青石");
        submit(activity);
        // The query gives three books with b8 first; tapping it opens the book page with the
        // search flag, the click source and the position extras checked below.
        SearchBookFragment fragment = books(activity, 3);
        assertEquals("b8", fragment.adapter.getSummary(0).getId());
        Intent detail = tap(activity, measured(fragment.listView), 0);
        assertEquals(NewBookInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("b8", detail.getStringExtra("book_id"));
        assertTrue(detail.getBooleanExtra("from_search_to_bookdetail", false));
        assertEquals("allsearch", detail.getStringExtra("whereClick4"));
        assertEquals("25", detail.getStringExtra("positionId"));

        // Removing b8 on the server and calling the refresh listener reloads the same query;
        // advancing the looper clock one second lets delayed main-thread work run, after which two
        // books remain with b1 first.
        server.data().books.removeIf(book -> book.id.equals("b8"));
        new BookRefreshListener(fragment).onRefresh(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("b1", books(activity, 2).adapter.getSummary(0).getId());

        // Clearing the box first keeps the new word from being appended to the old query.
        activity.searchInput.setText("");
        type(activity, "猫");
        submit(activity);
        books(activity, 1);
        // This book carries a promotion link, so a tap opens a dialog instead of an activity; the
        // dialog's title loads later, and its open button starts book b6.
        assertNotNull(fragment.adapter.getSummary(0).getPromLink());
        assertNull(tap(activity, measured(fragment.listView), 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = (TextView) dialog.findViewById(R.id.promotion_title);
        Wait.until(() -> title.getText().toString().equals("新番推荐"));
        dialog.findViewById(R.id.promotion_open).performClick();
        assertEquals("b6", shadowOf(activity).getNextStartedActivity().getStringExtra("book_id"));
    }

    @Test
    public void bookListAndBookHelpTabsSearchTheSameWords() throws Exception {
        SearchActivity activity = open(SearchActivity.newIntent(app));
        type(activity, "山海");
        submit(activity);
        // The book tab finds two results, and the other tabs then search the same submitted words.
        books(activity, 2);
        activity.findViewById(R.id.search_tab_booklist).performClick();
        SearchListFragment lists = (SearchListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_list_frame);
        Wait.until(() -> lists.adapter.getCount() == 1);
        Intent list = tap(activity, measured(lists.listView), 0);
        // A book-list row opens UGCDetailActivity, with the list's id passed under the book_id
        // key.
        assertEquals(UGCDetailActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("l1", list.getStringExtra("book_id"));

        activity.findViewById(R.id.search_tab_bookhelp).performClick();
        View help = activity.findViewById(R.id.search_help_frame);
        // The help tab's list sits inside a pull-to-refresh wrapper; getRefreshableView gives the
        // ListView that holds the question rows.
        ListView questions = ((PullToRefreshListView) help.findViewById(R.id.ptr_list)).getRefreshableView();
        Wait.until(() -> questions.getAdapter().getCount() == 1 && questions.getVisibility() == View.VISIBLE);
        assertEquals("有没有像山海行记一样的修炼小说？",
                ((TextView) measured(questions).getChildAt(0).findViewById(R.id.question_title)).getText().toString());
    }

    @Test
    public void hotWordRankingFollowsSearchesAndOpensASearchForTheWord() throws Exception {
        // Calling the search API directly makes a search for the word, which the ranking is then
        // expected to show first.
        ApiClient.getInstance().getSearchResult("修炼");
        SearchHotwordActivity ranking = Robolectric.buildActivity(SearchHotwordActivity.class).setup().get();
        Wait.until(() -> ranking.adapter != null);
        assertEquals("修炼", ((TextView) measured((ListView) ranking.findViewById(R.id.read_history_list)).getChildAt(0)
                .findViewById(R.id.hot_word_text)).getText().toString());
        // The ranking list was already laid out by measured above, so the tap finds its first row;
        // the started intent carries the word as searchKeyword.
        Intent search = tap(ranking, (ListView) ranking.findViewById(R.id.read_history_list), 0);
        assertEquals("修炼", search.getStringExtra("searchKeyword"));
        // Opening SearchActivity with that intent searches the word without any typing and returns
        // two books.
        SearchActivity activity = open(search);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, books(activity, 2).adapter.getCount());
    }

    @Test
    public void failuresShowTheErrorOrEmptyStates() throws Exception {
        SearchActivity activity = open(SearchActivity.newIntent(app));
        Wait.until(() -> activity.recommendSwitcher != null);
        type(activity, "无此书");
        submit(activity);
        SearchBookFragment fragment = (SearchBookFragment) activity.getSupportFragmentManager().findFragmentById(R.id.search_book_frame);
        View empty = fragment.getView().findViewById(R.id.search_other_empty_layout);
        // A query with no match shows the empty layout.
        Wait.until(() -> empty.getVisibility() == View.VISIBLE);

        server.stop();
        // Setting server to null keeps tearDown from stopping it a second time; every request from
        // here on fails.
        server = null;
        activity.findViewById(R.id.search_tab_booklist).performClick();
        // The book-list tab requests the same words and, with no server, shows the search_failed
        // toast.
        Wait.until(() -> app.getString(R.string.search_failed).equals(ShadowToast.getTextOfLatestToast()));
        // Resetting the toast record makes the next wait match only a toast shown after this
        // point.
        ShadowToast.reset();
        activity.findViewById(R.id.search_tab_book).performClick();
        // Resubmitting the book search fails the same way; afterwards both the list and the empty
        // layout are hidden, and the search button is enabled again.
        SearchActivity.submitSearch(activity, false, true);
        shadowOf(Looper.getMainLooper()).idle();
        Wait.until(() -> app.getString(R.string.search_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, fragment.listView.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        assertTrue(activity.findViewById(R.id.search_btn).isEnabled());

        // With no server the words never load, so recommendWords is still null once background
        // work is done.
        SearchActivity offline = open(SearchActivity.newIntent(app));
        Wait.forBackgroundWork();
        assertNull(offline.recommendWords);
    }
}

/*
 * Drives the book-help question-and-answer screens under Robolectric against a stub backend. setUp
 * starts the server and logs in user u1 with ticket token-u1. open builds each activity and tracks
 * it, so tearDown can destroy them before clearing the login, draining background work and
 * stopping the server. Tests change server state directly through ApiClient, then use Wait.until
 * to watch the screens catch up. They cover index tabs, paging and refresh, detail sorting,
 * following, reporting and deleting, answering, asking with tags, the my-questions tabs, search,
 * and failed loads.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cyvenor.loginlib.entity.UserInfoLite;
import com.handmark2.pulltorefresh.library.PullToRefreshListView;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.NewBookHelpAnswers;
import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.testing.StubBackend;
import com.sollalix.zhuishushenqi.testing.Wait;
import com.sollalix.zhuishushenqi.util.BindingAdapter;
import com.sollalix.zhuishushenqi.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookHelpTest {
    /**
     * Every controller built by open, so tearDown can destroy each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        ZSReaderSDK.init(RuntimeEnvironment.getApplication(), "", "");
        server = StubBackend.start();
        UserInfoLite user = new UserInfoLite();
        user.ticket = "token-u1";
        user.uuid = "u1";
        UserManager.login(user);
    }

    @After
    public void tearDown() throws InterruptedException {
        for (ActivityController<?> controller : opened)
            controller.destroy();
        UserManager.clearLogin();
        Wait.forBackgroundWork();
        server.stop();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Lists with header or footer views wrap their adapter in HeaderViewListAdapter, so it is
     * unwrapped first; row numbers therefore count data items only.
     */
    private static List<Object> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter)
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        return ((BindingAdapter) adapter).getItems();
    }

    private static NewBookHelpQuestonBean.QuestionsBean question(ListView list, int row) {
        return (NewBookHelpQuestonBean.QuestionsBean) rows(list).get(row);
    }

    private static NewBookHelpAnswers.AnswersBean answer(ListView list, int row) {
        return (NewBookHelpAnswers.AnswersBean) rows(list).get(row);
    }

    /**
     * Fragments are tagged with the tab titles from R.array.newbookhelp_tab, so the title at the
     * index finds that tab's list.
     */
    private static ListView tab(BookHelpIndexActivity activity, int tab) {
        String tag = activity.getResources().getStringArray(R.array.newbookhelp_tab)[tab];
        return (ListView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.ptr_list);
    }

    /**
     * The action button is looked up on the decor view, not the content view.
     */
    private static void clickAction(Activity activity) {
        activity.getWindow().getDecorView().findViewById(R.id.ab_action).performClick();
    }

    /**
     * Advances the main looper's clock so delayed posts due within that time run.
     */
    private static void idleSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Intent intentFor(String questionId) {
        return new Intent(RuntimeEnvironment.getApplication(), BookHelpQuestionDetailActivity.class).putExtra("questionId", questionId);
    }

    @Test
    public void indexListsTabsLoadsMoreRefreshesAndOpensADetail() throws Exception {
        // A touch screen: out of touch mode a list selects its loading footer before the rows come,
        // and the selection follows the footer to the end, which loads the next page at once.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Nine questions are added on top of the stub's own, so each tab fills a first page of 10.
        for (int i = 0; i < 9; i++)
            assertTrue(ApiClient.getInstance().postQuestion("token-u1", "提问" + i, "t4").isOk());
        BookHelpIndexActivity activity = open(BookHelpIndexActivity.class, null);
        ListView hot = tab(activity, 0), all = tab(activity, 1), waiting = tab(activity, 2);
        Wait.until(() -> rows(hot).size() == 10 && rows(all).size() == 10 && rows(waiting).size() == 10);
        assertEquals("q1", question(hot, 0).get_id());

        // Selecting the last row loads the next page, which brings the remaining two questions to
        // make 12.
        all.setSelection(9);
        Wait.until(() -> rows(all).size() == 12);

        ApiClient.getInstance().postQuestion("token-u1", "新来的问题", "t1");
        // Starts the refresh by hand, then advances the clock so its delayed work runs; the new
        // question then heads the "all" tab.
        new RefreshHandler(activity).onRefreshBegin(activity.refreshFrame);
        idleSeconds(2);
        Wait.until(() -> "新来的问题".equals(question(all, 0).getTitle()));

        // Clicking the first hot row starts the detail for a result, with request code 101, the
        // question id and the asker's id.
        hot.getAdapter().getView(0, null, hot).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, detail.requestCode);
        assertEquals("q1", detail.intent.getStringExtra("questionId"));
        assertEquals("u1", detail.intent.getStringExtra("questionUser"));
    }

    @Test
    public void detailSortsAnswersFollowsReportsAndDeletesOwnQuestion() throws Exception {
        BookHelpQuestionDetailActivity activity = open(BookHelpQuestionDetailActivity.class, intentFor("q1"));
        ListView answers = activity.answerListView.getRefreshableView();
        Wait.until(() -> rows(answers).size() == 2);
        // Answers first come ordered with the one having 8 upvotes at the top; after the newest
        // tab is clicked, the one with 3 upvotes leads.
        assertEquals(8, answer(answers, 0).getUpvoteCount());
        activity.headerNewestTab.performClick();
        idleSeconds(2);
        Wait.until(() -> rows(answers).size() == 2 && answer(answers, 0).getUpvoteCount() == 3);

        activity.headerAttention.performClick();
        Wait.until(() -> "关注成功，请在'我-书荒互助'中查看".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ApiClient.getInstance().getQuestionDetail("q1", "token-u1").getQuestion().isIsFollow());

        // The author row is the follow button's grandparent; its more button opens moreMenu.
        View authorRow = (View) activity.headerAttention.getParent().getParent();
        authorRow.findViewById(R.id.resort_more).performClick();
        activity.moreMenu.getContentView().findViewById(R.id.report_tv).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.item_list)).performItemClick(null, 0, 0);
        // The first report reason in the dialog list was chosen, and the server's success shows as
        // a toast.
        Wait.until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));

        authorRow.findViewById(R.id.resort_more).performClick();
        View delete = activity.moreMenu.getContentView().findViewById(R.id.delete_ll);
        // The delete item shows for q1, whose asker is the logged-in u1.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(activity::isFinishing);
        // After the confirmed delete, the page finishes with result 1001 and the server no longer
        // has q1.
        assertEquals(1001, shadowOf(activity).getResultCode());
        assertEquals("question not found", ApiClient.getInstance().getQuestionDetail("q1", null).getMsg());
    }

    @Test
    public void answerAsksBeforeLeavingAndShowsInTheDetail() throws Exception {
        BookHelpQuestionDetailActivity detail = open(BookHelpQuestionDetailActivity.class, intentFor("q3"));
        Wait.until(() -> detail.loadingProgress.getVisibility() == View.GONE);
        // q3 has no answers yet, so the answer list stays hidden.
        assertEquals(View.GONE, detail.answerListView.getVisibility());
        detail.findViewById(R.id.go_answer).performClick();
        AddAnswerActivity answer = open(AddAnswerActivity.class, shadowOf(detail).getNextStartedActivity());

        clickAction(answer);
        // An empty answer is refused with a toast.
        assertEquals("请输入回答内容", ShadowToast.getTextOfLatestToast());
        answer.answerInput.setText("试试《城南旧事》");
        // Going back with unsent text opens a confirm dialog; its negative button keeps the page
        // open.
        answer.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.confirm_negative).performClick();
        assertFalse(answer.isFinishing());

        clickAction(answer);
        Wait.until(answer::isFinishing);
        ListView answers = detail.answerListView.getRefreshableView();
        Wait.until(() -> detail.answerListView.getVisibility() == View.VISIBLE && rows(answers).size() == 1);
        assertEquals("试试《城南旧事》", answer(answers, 0).getContent());
    }

    @Test
    public void anAnswerPostedUnderAFullPageReloadsTheAnswersFromTheFirstPage() throws Exception {
        // Eleven answers from a second user fill the first page of 10 and leave one for a second
        // page.
        for (int i = 0; i < 11; i++)
            assertTrue(ApiClient.getInstance().postAnswer("token-u2", "q3", "回答" + i, null).isOk());
        BookHelpQuestionDetailActivity detail = open(BookHelpQuestionDetailActivity.class, intentFor("q3"));
        ListView answers = detail.answerListView.getRefreshableView();
        Wait.until(() -> rows(answers).size() == 10);
        detail.findViewById(R.id.go_answer).performClick();
        AddAnswerActivity answer = open(AddAnswerActivity.class, shadowOf(detail).getNextStartedActivity());
        answer.answerInput.setText("试试《城南旧事》");
        clickAction(answer);
        Wait.until(answer::isFinishing);
        Wait.until(() -> "试试《城南旧事》".equals(answer(answers, 0).getContent()));
        // The new answer tops a list that still holds 10 rows, so the answers were reloaded from
        // page 1 rather than appended.
        assertEquals(10, rows(answers).size());
    }

    @Test
    public void anAnswerPostedAfterTheTabsLoadedReloadsThem() throws Exception {
        BookHelpIndexActivity index = open(BookHelpIndexActivity.class, null);
        ListView waiting = tab(index, 2);
        // At first the waiting tab lists only q3.
        Wait.until(() -> rows(waiting).size() == 1 && "q3".equals(question(waiting, 0).get_id()));
        waiting.getAdapter().getView(0, null, waiting).performClick();
        BookHelpQuestionDetailActivity detail = open(BookHelpQuestionDetailActivity.class,
                shadowOf(index).getNextStartedActivityForResult().intent);
        Wait.until(() -> detail.loadingProgress.getVisibility() == View.GONE);
        detail.findViewById(R.id.go_answer).performClick();
        AddAnswerActivity answer = open(AddAnswerActivity.class, shadowOf(detail).getNextStartedActivity());
        answer.answerInput.setText("试试《城南旧事》");
        clickAction(answer);
        Wait.until(answer::isFinishing);
        TextView empty = (TextView) ((View) waiting.getParent()).findViewById(R.id.voucher_empty_text);
        // Once q3 is answered, the waiting tab reloads empty: its list is hidden and the empty
        // text is shown.
        Wait.until(() -> "暂无待回答的问题".equals(empty.getText().toString()) && waiting.getVisibility() == View.GONE);
    }

    @Test
    public void askChecksTheTextShowsRelatedQuestionsAndPostsWithAtMostThreeTags() throws Exception {
        AddQuestionActivity ask = open(AddQuestionActivity.class, null);
        clickAction(ask);
        assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());
        // 51 copies of one character, one over the 50-character limit.
        ask.searchInput.setText(new String(new char[51]).replace('\0', '书'));
        clickAction(ask);
        assertEquals("问题不能超过50个字", ShadowToast.getTextOfLatestToast());

        ask.searchInput.setText("长安");
        ListView related = (ListView) ask.findViewById(R.id.related_list);
        // Typing "长安" fetches related questions, and q2 is the single match.
        Wait.until(() -> rows(related).size() == 1 && "q2".equals(question(related, 0).get_id()));
        ask.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_negative).performClick();

        ask.searchInput.setText("求长安背景的新书");
        clickAction(ask);
        ChooseQuestionTagsActivity tags = open(ChooseQuestionTagsActivity.class, shadowOf(ask).getNextStartedActivity());
        // The stub offers 7 tags; of four clicks only three stay selected.
        Wait.until(() -> tags.tagFlowLayout.getChildCount() == 7);
        clickAction(tags);
        assertEquals("请至少选择一个标签", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 4; i++)
            tags.tagFlowLayout.getChildAt(i).performClick();
        assertEquals(3, tags.tagFlowLayout.getSelectedPositions().size());
        clickAction(tags);
        Wait.until(tags::isFinishing);
        // Posting from the tag page finishes the ask page as well, and the question appears first
        // among u1's published ones.
        assertTrue(ask.isFinishing());
        NewBookHelpQuestonBean mine = ApiClient.getInstance().getMyBookHelpQuestions("token-u1", "publish", null);
        assertEquals("求长安背景的新书", mine.getQuestions().get(0).getTitle());
    }

    @Test
    public void myBookHelpListsAskedAndFollowedQuestionsAndRefreshes() throws Exception {
        MyBookHelpActivity activity = open(MyBookHelpActivity.class, null);
        List<PullToRefreshListView> tabs = new ArrayList<>();
        // Each list is placed at its fragment's currentTab index, so index 0 is the asked tab and
        // 1 the followed tab.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            tabs.add(((MyBookHelpFragment) fragment).currentTab,
                    (PullToRefreshListView) fragment.getView().findViewById(R.id.my_bookhelp_list));
        ListView asked = tabs.get(0).getRefreshableView(), followed = tabs.get(1).getRefreshableView();
        // u1 has asked two questions and follows one, q3.
        Wait.until(() -> rows(asked).size() == 2 && rows(followed).size() == 1);
        assertEquals("q3", question(followed, 0).get_id());

        activity.findViewById(R.id.rb_attention).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        // Following q2 on the server, then pulling to refresh with three seconds on the clock,
        // brings the followed tab to two rows.
        ApiClient.getInstance().followQuestion("token-u1", "q2");
        tabs.get(1).setRefreshing();
        idleSeconds(3);
        Wait.until(() -> rows(followed).size() == 2);
    }

    @Test
    public void searchFindsQuestionsByTheirWords() throws Exception {
        BookHelpSearchActivity search = open(BookHelpSearchActivity.class, null);
        // Searching with empty input only shows a toast.
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.search_list)).getRefreshableView();
        search.searchInput.setText("通勤");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Wait.until(() -> rows(list).size() == 1);
        // "通勤" matches only q3.
        assertEquals("q3", question(list, 0).get_id());

        search.searchInput.setText("没有这种书");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A search with no results shows the empty view.
        Wait.until(() -> search.findViewById(R.id.search_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aDeletedQuestionClosesItsPageAndAFailedLoadShowsTheEmptyText() throws Exception {
        BookHelpQuestionDetailActivity gone = open(BookHelpQuestionDetailActivity.class, intentFor("q404"));
        // A question the server cannot find closes its detail page.
        Wait.until(gone::isFinishing);

        // With the server stopped, the hot tab's load fails and shows its empty text.
        server.stop();
        BookHelpIndexActivity index = open(BookHelpIndexActivity.class, null);
        TextView empty = (TextView) ((View) tab(index, 0).getParent()).findViewById(R.id.voucher_empty_text);
        Wait.until(() -> "暂无热门问题".equals(empty.getText().toString()));
    }

    @Test
    public void aQuestionThatCannotBeLoadedEndsTheSpinnerWithAMessage() throws Exception {
        server.stop();
        BookHelpQuestionDetailActivity detail = open(BookHelpQuestionDetailActivity.class, intentFor("q1"));
        Wait.until(() -> detail.loadingProgress.getVisibility() == View.GONE);
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // When loading the question fails, the spinner is hidden and a network toast shown, but
        // the page stays open.
        assertFalse(detail.isFinishing());
    }
}

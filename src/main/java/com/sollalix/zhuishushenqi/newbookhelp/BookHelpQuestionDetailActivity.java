/*
 * Shows one book-help question with its paged answer list, and lets the user follow, share,
 * report, answer or delete it. onCreate puts two header views into a pull-to-refresh list and
 * calls loadQuestion, whose QuestionDetailTask fills the question header and then starts
 * RefreshAnswersTask for the first page in the current sortOrder. LoadMoreAnswersTask appends
 * later pages using a cursor kept separately for each sort order. When a refresh returns no
 * answers or fails, the list is hidden and the same question data is written into a separate
 * empty-state view in the activity layout. The static helpers take the activity explicitly and
 * change its shared state (sortOrder, tab styling, popup menu, visibility), and the delete tasks
 * finish the activity with result code 1001 on success.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.common.util.prefs.ChapterCache;
import com.squareup.otto.Subscribe;
import com.githang.statusbar.StatusBarCompat;
import com.handmark2.pulltorefresh.library.PullToRefreshBase;
import com.handmark2.pulltorefresh.library.PullToRefreshListView;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.PostAnswerSuccessEvent;
import com.sollalix.zhuishushenqi.model.AttentionResult;
import com.sollalix.zhuishushenqi.model.DeleteResult;
import com.sollalix.zhuishushenqi.model.NewBookHelpAnswers;
import com.sollalix.zhuishushenqi.model.QuestionDetailBean;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.CircularSmartImageView;
import com.sollalix.zhuishushenqi.util.DateFormatter;
import com.sollalix.zhuishushenqi.util.ReportHelper;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.widget.TagsLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BookHelpQuestionDetailActivity extends BaseActivity
{
  /**
   * Id of the question's author, filled when question details arrive. It is compared with the
   * current user to decide whether the owner may delete, so it stays null until a
   * QuestionDetailTask succeeds.
   */
  String authorId;
  FrameLayout descArrow;
  TextView descText;
  FrameLayout headerDescArrow;
  TextView headerDesc;
  FrameLayout totalAnswerContainer;
  /**
   * Popup built on the first showMoreMenu call and reused after that; onDestroy dismisses it and
   * drops it.
   */
  PopupWindow moreMenu;
  /**
   * Set from sortOrder each time question details load: false for "trend", true for "newest".
   */
  private boolean isNewestSort = true;
  /**
   * Answer count passed in by the launching Intent, 0 when absent; used only to build the adapter
   * in onCreate.
   */
  private int answerCount;
  /**
   * Best answer content and id from the latest question details. They are reset to null when the
   * question has none, so a reload never keeps a stale best answer.
   */
  String bestAnswerContent;
  String bestAnswerId;
  /**
   * True when any of the logged-in user's block-manager entries contains "help". It shows the
   * delete menu item and picks the moderator delete call over the owner call.
   */
  boolean canModerate;
  /**
   * Account token, left null when no user is logged in; passed to the question-detail, answer-list
   * and delete calls started here.
   */
  String token;
  /**
   * Mirrors sortOrder. After onCreate and after each select*Tab call, exactly one of isTrendTab
   * and isNewestTab is true.
   */
  boolean isTrendTab;
  private String questionUser;
  private String questionTitle;
  private ImageView backButton;
  private FrameLayout goAnswerButton;
  private ImageView moreButton;
  private ImageView shareButton;
  CheckBox headerAttention;
  CheckBox attentionCheckBox;
  private ImageView headerShareButton;
  private ImageView headerMoreButton;
  TextView attentionCount;
  TextView headerAttentionCount;
  private TextView totalAnswersText;
  private TextView emptyText;
  boolean isNewestTab;
  private TextView headerTotalAnswers;
  private RelativeLayout searchInputLayout;
  private TextView searchInput;
  private TextView searchCancel;
  /**
   * Question id from the launching Intent; when it is null, loadQuestion fetches nothing.
   */
  String questionId;
  private TextView headerTitle;
  private TextView headerAuthorName;
  private TextView headerPublishTime;
  private TextView titleText;
  private TextView authorName;
  private TextView publishTime;
  TextView newestText;
  TextView hotestText;
  /**
   * Pull-to-refresh wrapper; listView is its inner ListView, which carries the two headers and the
   * loading footer.
   */
  PullToRefreshListView answerListView;
  private ListView listView;
  /**
   * Task for the current first-page load; replaced each time question details arrive.
   */
  private RefreshAnswersTask refreshTask;
  LoadMoreAnswersTask loadMoreTask;
  /**
   * List headers that sit above the answers. Their views duplicate the empty-state views in the
   * activity layout, which RefreshAnswersTask fills when there are no answers.
   */
  private View answerHeaderView;
  private View questionHeaderView;
  /**
   * Current answer order, "trend" or "newest", the only two values this file assigns. It is read
   * when a task result arrives, both to choose which next-page cursor to store and as the
   * request's sort parameter.
   */
  String sortOrder = "trend";
  TextView headerNewestTab;
  TextView headerHotestTab;
  /**
   * Follower count from the latest details, shown in the header through ChapterCache.formatCount.
   */
  int followCount;
  private LinearLayout emptyView;
  private CircularSmartImageView authorAvatar;
  private CircularSmartImageView headerAvatar;
  View loadingFooter;
  /**
   * Next-page cursors returned by the answer API, one per sort order so that switching tabs does
   * not reuse the other order's position; an empty cursor stops paging.
   */
  String trendNextPage;
  String newestNextPage;
  ProgressBar loadingProgress;
  boolean isFirstLoad;
  private BookHelpAnswerAdapter answerAdapter;
  /**
   * Accumulated answers, shared with answerAdapter through setAnswers; a successful refresh clears
   * it, and a load-more appends to it.
   */
  private ArrayList<NewBookHelpAnswers.AnswersBean> answers = new ArrayList();
  /**
   * Attached to the list only while more pages may exist and set to null otherwise; this is how
   * paging is switched on and off.
   */
  private PullToRefreshBase.OnLastItemVisibleListener onLastItemListener = new QuestionDetailRefreshListener(this);

  /**
   * Reads the extras, decides moderator rights, binds both copies of the question views, sets up
   * the list and starts the first load, then attaches the click listeners.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_bookhelp_question_detail);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
    EventBus.getInstance().register(this);
    this.questionId = getIntent().getStringExtra("questionId");
    this.answerCount = getIntent().getIntExtra("answerCount", 0);
    this.questionUser = getIntent().getStringExtra("questionUser");
    // Only a logged-in account supplies a token and moderator rights; otherwise both keep their
    // defaults, null and false.
    if (UserManager.isLoggedIn())
    {
      this.token = UserManager.getAccount().getToken();
      // Any exception while reading the account's user or its block managers leaves canModerate
      // false instead of failing the screen.
      try
      {
        // Users managing the "help" board may delete any question
        String[] managers = UserManager.getAccount().getUser().getBlockManager();
        if ((managers != null) && (managers.length > 0))
          for (int i = 0; i < managers.length; i++)
          {
            // This is a substring match, so an entry such as "bookhelp-admin" also grants rights;
            // the loop stops at the first match.
            if (managers[i].contains("help"))
            {
              this.canModerate = true;
              break;
            }
          }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        this.canModerate = false;
      }
    }
    View customView = LayoutInflater.from(this).inflate(R.layout.newbookhelp_serach, null, false);
    this.backButton = ((ImageView)customView.findViewById(R.id.ab_back));
    this.searchInput = ((TextView)customView.findViewById(R.id.search_input_edit));
    this.searchInputLayout = ((RelativeLayout)customView.findViewById(R.id.search_input_edit_layout));
    this.searchInput.setFocusable(false);
    this.searchInput.setFocusableInTouchMode(true);
    this.searchCancel = ((TextView)customView.findViewById(R.id.search_cancel));
    setCustomActionBar(customView);
    this.emptyView = ((LinearLayout)findViewById(R.id.empty_view));
    this.emptyText = ((TextView)findViewById(R.id.voucher_empty_text));
    this.titleText = ((TextView)findViewById(R.id.title));
    this.descText = ((TextView)findViewById(R.id.question_detail_desc));
    this.descArrow = ((FrameLayout)findViewById(R.id.desc_arrow));
    this.authorAvatar = ((CircularSmartImageView)findViewById(R.id.author_avator));
    this.authorName = ((TextView)findViewById(R.id.author));
    this.publishTime = ((TextView)findViewById(R.id.publish_time));
    findViewById(R.id.attention_view);
    this.attentionCheckBox = ((CheckBox)findViewById(R.id.attention));
    this.attentionCount = ((TextView)findViewById(R.id.attention_count));
    this.moreButton = ((ImageView)findViewById(R.id.resort_more));
    this.shareButton = ((ImageView)findViewById(R.id.resort_share));
    // The header copy of the question views is inflated on its own. Its ids repeat those in the
    // activity layout, so the lookups go through questionHeaderView to reach the header instances.
    this.questionHeaderView = LayoutInflater.from(this).inflate(R.layout.newbookhelp_question_detail, null, false);
    this.headerTitle = ((TextView)this.questionHeaderView.findViewById(R.id.title));
    this.headerDesc = ((TextView)this.questionHeaderView.findViewById(R.id.question_detail_desc));
    this.headerDescArrow = ((FrameLayout)this.questionHeaderView.findViewById(R.id.desc_arrow));
    this.headerAvatar = ((CircularSmartImageView)this.questionHeaderView.findViewById(R.id.author_avator));
    this.headerAuthorName = ((TextView)this.questionHeaderView.findViewById(R.id.author));
    this.headerPublishTime = ((TextView)this.questionHeaderView.findViewById(R.id.publish_time));
    this.questionHeaderView.findViewById(R.id.attention_view);
    this.headerAttention = ((CheckBox)this.questionHeaderView.findViewById(R.id.attention));
    this.headerAttentionCount = ((TextView)this.questionHeaderView.findViewById(R.id.attention_count));
    this.headerMoreButton = ((ImageView)this.questionHeaderView.findViewById(R.id.resort_more));
    this.headerShareButton = ((ImageView)this.questionHeaderView.findViewById(R.id.resort_share));
    this.answerHeaderView = LayoutInflater.from(this).inflate(R.layout.newbookhelp_answer_list, null, false);
    this.headerTotalAnswers = ((TextView)this.answerHeaderView.findViewById(R.id.total_answers));
    this.headerNewestTab = ((TextView)this.answerHeaderView.findViewById(R.id.newest));
    this.headerHotestTab = ((TextView)this.answerHeaderView.findViewById(R.id.hotest));
    this.totalAnswerContainer = ((FrameLayout)findViewById(R.id.total_answer_container));
    this.totalAnswersText = ((TextView)findViewById(R.id.total_answers));
    this.newestText = ((TextView)findViewById(R.id.newest));
    this.hotestText = ((TextView)findViewById(R.id.hotest));
    this.answerListView = ((PullToRefreshListView)findViewById(R.id.answer_list));
    this.listView = this.answerListView.getRefreshableView();
    this.listView.setVerticalScrollBarEnabled(false);
    // Both headers and the footer are added before setAdapter, which older ListView versions
    // require for headers and footers to appear.
    this.listView.addHeaderView(this.questionHeaderView);
    this.listView.addHeaderView(this.answerHeaderView);
    this.loadingProgress = ((ProgressBar)findViewById(R.id.pb_loading));
    this.goAnswerButton = ((FrameLayout)findViewById(R.id.go_answer));
    this.loadingFooter = LayoutInflater.from(this).inflate(R.layout.loading_item, null);
    if (ChapterCache.shouldHideFooterDivider())
      this.listView.setFooterDividersEnabled(false);
    this.answerListView.setOnRefreshListener(new QuestionDetailPullRefreshListener(this));
    this.listView.addFooterView(this.loadingFooter);
    // The footer stays in the list but is hidden (8 is View.GONE) until something shows it.
    this.loadingFooter.setVisibility(8);
    // The adapter receives sortOrder and answerCount as they are at this point; later tab changes
    // are not passed to it here.
    this.answerAdapter = new BookHelpAnswerAdapter(LayoutInflater.from(this), this.sortOrder, this.answerCount, this, this.questionUser);
    this.listView.setAdapter(this.answerAdapter);
    this.answerListView.setOnScrollListener(new QuestionDetailScrollListener(this));
    // Starts the asynchronous detail load. Its callback writes into the views bound above, so this
    // call must stay after the findViewById calls.
    loadQuestion();
    // The initial styling marks the hottest header tab as selected, to match the default sortOrder
    // "trend". It is made unclickable so the active tab cannot be selected again.
    this.headerHotestTab.setTextColor(Color.parseColor("red"));
    this.headerHotestTab.setTextSize(16.0F);
    this.headerHotestTab.setClickable(false);
    this.isTrendTab = true;
    this.isNewestTab = false;
    // Both tab rows, in the header and in the activity layout, get the same pair of listener
    // types, so either row can switch the order.
    this.headerNewestTab.setOnClickListener(new QuestionDetailNewestClickListener(this));
    this.headerHotestTab.setOnClickListener(new QuestionDetailHottestClickListener(this));
    this.newestText.setOnClickListener(new QuestionDetailNewestClickListener(this));
    this.hotestText.setOnClickListener(new QuestionDetailHottestClickListener(this));
    this.backButton.setOnClickListener(new QuestionDetailBackClickListener(this));
    this.searchInputLayout.setOnClickListener(new QuestionDetailSearchClickListener(this));
    this.searchCancel.setOnClickListener(new QuestionDetailAskClickListener(this));
    this.goAnswerButton.setOnClickListener(new QuestionDetailAnswerClickListener(this));
    UmengEvents.trackAllPostOpenByDay(this);
  }

  /**
   * Unregisters from the event bus joined in onCreate, so no PostAnswerSuccessEvent reaches a
   * destroyed activity. It also dismisses the popup so its window does not outlive the activity.
   */
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    EventBus.getInstance().unregister(this);
    if (this.moreMenu != null)
    {
      this.moreMenu.dismiss();
      this.moreMenu = null;
    }
  }

  /**
   * Delivered by the Otto bus this activity registers with in onCreate; it reloads the question
   * and, through it, the first page of answers.
   */
  @Subscribe
  public void onPostAnswerSuccessEvent(PostAnswerSuccessEvent event)
  {
    loadQuestion();
  }

  /**
   * Starts QuestionDetailTask with {questionId, token}; the token is null when the user is logged
   * out.
   */
  final void loadQuestion()
  {
    if (this.questionId != null)
    {
      new QuestionDetailTask().start(new String[] { this.questionId, this.token });
    }
  }

  /**
   * Request 101 returning 1001 posts QuestionDetailReloadRunnable on a new Handler, to run after
   * 1000 ms. 1001 is also the code this activity sets for its own caller after a delete succeeds.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if ((requestCode == 101) && (resultCode == 1001))
    {
      new Handler().postDelayed(new QuestionDetailReloadRunnable(this), 1000L);
    }
  }

  /**
   * Switches both tab rows to "newest": the selected tab grows to 16, turns red and stops taking
   * clicks, while the other drops to 14, turns gray and becomes clickable. It only changes state
   * and starts no request itself.
   */
  static void selectNewestTab(BookHelpQuestionDetailActivity activity)
  {
    activity.headerNewestTab.setTextSize(16.0F);
    activity.headerNewestTab.setTextColor(Color.parseColor("red"));
    activity.headerNewestTab.setClickable(false);
    activity.headerHotestTab.setTextSize(14.0F);
    activity.headerHotestTab.setTextColor(Color.parseColor("gray"));
    activity.headerHotestTab.setClickable(true);
    activity.newestText.setTextSize(16.0F);
    activity.newestText.setTextColor(Color.parseColor("red"));
    activity.newestText.setClickable(false);
    activity.hotestText.setTextSize(14.0F);
    activity.hotestText.setTextColor(Color.parseColor("gray"));
    activity.hotestText.setClickable(true);
    activity.sortOrder = "newest";
    activity.isTrendTab = false;
    activity.isNewestTab = true;
  }

  /**
   * Mirror of selectNewestTab for "trend". Only sortOrder, the flags and the styling change, so
   * callers must start any reload themselves.
   */
  static void selectTrendTab(BookHelpQuestionDetailActivity activity)
  {
    activity.headerHotestTab.setTextSize(16.0F);
    activity.headerHotestTab.setTextColor(Color.parseColor("red"));
    activity.headerHotestTab.setClickable(false);
    activity.headerNewestTab.setTextSize(14.0F);
    activity.headerNewestTab.setTextColor(Color.parseColor("gray"));
    activity.headerNewestTab.setClickable(true);
    activity.hotestText.setTextSize(16.0F);
    activity.hotestText.setTextColor(Color.parseColor("red"));
    activity.hotestText.setClickable(false);
    activity.newestText.setTextSize(14.0F);
    activity.newestText.setTextColor(Color.parseColor("gray"));
    activity.newestText.setClickable(true);
    activity.sortOrder = "trend";
    activity.isTrendTab = true;
    activity.isNewestTab = false;
  }

  /**
   * Builds the popup once: 300 px wide, wrap-content height (-2), focusable, with a transparent
   * ColorDrawable background so that outside touches can dismiss it. The delete row is shown only
   * if the user moderates or wrote the question; this is judged at build time and kept for later
   * openings.
   */
  static void showMoreMenu(BookHelpQuestionDetailActivity activity)
  {
    if (activity.moreMenu == null)
    {
      View menuView = activity.getLayoutInflater().inflate(R.layout.shuhuang_more_dlg, null);
      activity.moreMenu = new PopupWindow(menuView, 300, -2, true);
      activity.moreMenu.setTouchable(true);
      activity.moreMenu.setOutsideTouchable(true);
      activity.moreMenu.setBackgroundDrawable(new ColorDrawable(0));
      // Deleting is offered to moderators and to the question's author
      if ((activity.canModerate) || (UserManager.isCurrentUser(activity.authorId)))
        menuView.findViewById(R.id.delete_ll).setVisibility(0);
      menuView.findViewById(R.id.delete_ll).setOnClickListener(new QuestionDetailCancelListener(activity));
      menuView.findViewById(R.id.report_tv).setOnClickListener(new QuestionDetailDismissListener(activity));
    }
    activity.moreMenu.setAnimationStyle(R.style.home_menu_anim);
    // Anchored below the first view with id resort_more in the activity's own layout.
    activity.moreMenu.showAsDropDown(activity.findViewById(R.id.resort_more));
  }

  /**
   * Passes the question id to ReportHelper.report.
   */
  static void reportQuestion(BookHelpQuestionDetailActivity activity)
  {
    new ReportHelper(activity).report(activity.questionId);
  }

  /**
   * Updates only the header's follow count; the empty-state attentionCount is left as it is.
   */
  static void updateFollowCount(BookHelpQuestionDetailActivity activity, int count)
  {
    activity.headerAttentionCount.setText(String.format("", new Object[] { ChapterCache.formatCount(count) }));
  }

  /**
   * Shows the list, hides the empty view, spinner and footer, then ends any pull-to-refresh in
   * progress.
   */
  static void showAnswerList(BookHelpQuestionDetailActivity activity)
  {
    activity.emptyView.setVisibility(8);
    activity.loadingProgress.setVisibility(8);
    activity.loadingFooter.setVisibility(8);
    activity.answerListView.setVisibility(0);
    activity.answerListView.onRefreshComplete();
  }

  /**
   * Swaps the list for the empty-state view; the spinner and footer are left untouched.
   */
  static void showEmptyView(BookHelpQuestionDetailActivity activity)
  {
    activity.answerListView.setVisibility(8);
    activity.emptyView.setVisibility(0);
  }

  /**
   * Creates an f on the activity and registers QuestionDetailConfirmListener, bound to this
   * activity, through a(...); the following b(...) call passes no listener.
   */
  static void confirmDeleteQuestion(BookHelpQuestionDetailActivity activity)
  {
    uk.me.lewisdeane.ldialogs.f dialog = new uk.me.lewisdeane.ldialogs.f(activity);
    dialog.d = "";
    dialog.e = "";
    dialog.a("", new QuestionDetailConfirmListener(activity)).b("", null).b();
  }

  /**
   * Moderator rights win: a moderator always uses the admin delete call, even on their own
   * question. The owner call runs only for the author, and any other user triggers nothing. Both
   * calls take {token, questionId} in that order.
   */
  static void startDeleteTask(BookHelpQuestionDetailActivity activity)
  {
    if (activity.canModerate)
    {
      activity.new AdminDeleteTask(activity).start(new String[] { activity.token, activity.questionId });
      return;
    }
    if (UserManager.isCurrentUser(activity.authorId))
    {
      activity.new OwnerDeleteTask(activity).start(new String[] { activity.token, activity.questionId });
    }
  }

  /**
   * Deletes through deleteQuestion. On success it shows a toast, returns 1001 with the original
   * Intent to the caller, and finishes.
   */
  final class AdminDeleteTask extends BaseAsyncTask
  {
    private BookHelpQuestionDetailActivity activity;

    public AdminDeleteTask(Context paramContext)
    {
      super(paramContext);
      this.activity = BookHelpQuestionDetailActivity.this;
    }

    /**
     * Any exception, not only I/O, becomes a null result, which onPostExecute treats as failure.
     */
    @Override
    protected final DeleteResult doInBackground(Object[] p)
    {
      String[] params = (String[])p;
      try
      {
        ApiClient.getInstance();
        return ApiClient.getApi().deleteQuestion(params[0], params[1]);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }

    /**
     * A null or not-ok result only shows a toast; the activity stays open.
     */
    @Override
    protected final void onPostExecute(Object p)
    {
      DeleteResult result = (DeleteResult)p;
      super.onPostExecute(result);
      if ((result != null) && (result.isOk()))
      {
        ToastUtil.show(this.activity, "");
        this.activity.setResult(1001, this.activity.getIntent());
        this.activity.finish();
      }
      else
      {
        ToastUtil.show(this.activity, "");
      }
    }
  }

  /**
   * Same flow as AdminDeleteTask but calls deleteOwnQuestion, the route used when the current user
   * wrote the question.
   */
  final class OwnerDeleteTask extends BaseAsyncTask
  {
    private BookHelpQuestionDetailActivity activity;

    public OwnerDeleteTask(Context paramContext)
    {
      super(paramContext);
      this.activity = BookHelpQuestionDetailActivity.this;
    }

    @Override
    protected final DeleteResult doInBackground(Object[] p)
    {
      String[] params = (String[])p;
      try
      {
        ApiClient.getInstance();
        return ApiClient.getApi().deleteOwnQuestion(params[0], params[1]);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }

    @Override
    protected final void onPostExecute(Object p)
    {
      DeleteResult result = (DeleteResult)p;
      super.onPostExecute(result);
      if ((result != null) && (result.isOk()))
      {
        ToastUtil.show(this.activity, "");
        this.activity.setResult(1001, this.activity.getIntent());
        this.activity.finish();
      }
      else
      {
        ToastUtil.show(this.activity, "");
      }
    }
  }

  /**
   * Calls unfollowQuestion with the first two strings passed to start and only reports the outcome
   * with a short toast (duration 0); it does not touch the follow checkbox or count.
   */
  final class UnfollowTask extends BaseAsyncTask
  {
    private BookHelpQuestionDetailActivity activity;

    UnfollowTask()
    {
      super();
      this.activity = BookHelpQuestionDetailActivity.this;
    }

    /**
     * Only IOException is caught here; it yields null, which onPostExecute reports as failure.
     */
    @Override
    protected final AttentionResult doInBackground(Object[] p)
    {
      String[] params = (String[])p;
      try
      {
        ApiClient.getInstance();
        return ApiClient.getApi().unfollowQuestion(params[0], params[1]);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected final void onPostExecute(Object p)
    {
      AttentionResult result = (AttentionResult)p;
      super.onPostExecute(result);
      if ((result != null) && (result.isOk()))
        Toast.makeText(this.activity, "", 0).show();
      else
        Toast.makeText(this.activity, "", 0).show();
    }
  }

  /**
   * Same flow as UnfollowTask but calls followQuestion.
   */
  final class FollowTask extends BaseAsyncTask
  {
    private BookHelpQuestionDetailActivity activity;

    FollowTask()
    {
      super();
      this.activity = BookHelpQuestionDetailActivity.this;
    }

    @Override
    protected final AttentionResult doInBackground(Object[] p)
    {
      String[] params = (String[])p;
      try
      {
        ApiClient.getInstance();
        return ApiClient.getApi().followQuestion(params[0], params[1]);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected final void onPostExecute(Object p)
    {
      AttentionResult result = (AttentionResult)p;
      super.onPostExecute(result);
      if ((result != null) && (result.isOk()))
        Toast.makeText(this.activity, "关注成功，请在'我-书荒互助'中查看", 0).show();
      else
        Toast.makeText(this.activity, "", 0).show();
    }
  }

  /**
   * Fetches the next page of answers with {questionId, token, sortOrder, cursor} and appends it to
   * the shared list.
   */
  final class LoadMoreAnswersTask extends BaseAsyncTask
  {
    private BookHelpQuestionDetailActivity activity;

    LoadMoreAnswersTask()
    {
      super();
      this.activity = BookHelpQuestionDetailActivity.this;
    }

    @Override
    protected final NewBookHelpAnswers doInBackground(Object[] p)
    {
      String[] params = (String[])p;
      try
      {
        ApiClient.getInstance();
        // The page size of 10 is also the threshold onPostExecute uses to decide whether more
        // pages may follow.
        return ApiClient.getApi().getQuestionAnswers(params[0], params[1], params[2], params[3], 10);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      return null;
    }

    /**
     * The loading UI is reset before the cancellation check, so a cancelled task still stops the
     * spinner and pull-to-refresh.
     */
    @Override
    protected final void onPostExecute(Object p)
    {
      NewBookHelpAnswers result = (NewBookHelpAnswers)p;
      super.onPostExecute(result);
      this.activity.emptyView.setVisibility(8);
      this.activity.loadingProgress.setVisibility(8);
      this.activity.loadingFooter.setVisibility(8);
      this.activity.answerListView.setVisibility(0);
      this.activity.answerListView.onRefreshComplete();
      if (!isCancelled())
        if ((result != null) && (result.isOk()) && (result.getAnswers() != null))
        {
          // The cursor is stored in the slot for sortOrder as it is when the result arrives.
          if (this.activity.sortOrder.equals("trend"))
            this.activity.trendNextPage = result.getNext();
          else if (this.activity.sortOrder.equals("newest"))
            this.activity.newestNextPage = result.getNext();
          // Example: a question with 25 answers in one order yields pages of 10, 10 and 5. After
          // the third page, count is 5 and paging is switched off.
          int count = result.getAnswers().size();
          if (count > 0)
          {
            Iterator it = result.getAnswers().iterator();
            while (it.hasNext())
            {
              NewBookHelpAnswers.AnswersBean bean = (NewBookHelpAnswers.AnswersBean)it.next();
              this.activity.answers.add(bean);
            }
            this.activity.answerAdapter.setAnswers(this.activity.answers);
            // A short page means there is nothing more to load
            if (count < 10)
              this.activity.answerListView.setOnLastItemVisibleListener(null);
            else
              this.activity.answerListView.setOnLastItemVisibleListener(this.activity.onLastItemListener);
          }
          else if (this.activity.sortOrder.equals("trend"))
          {
            // An empty page keeps paging on only while the server still returned a cursor for this
            // order.
            if (TextUtils.isEmpty(this.activity.trendNextPage))
              this.activity.answerListView.setOnLastItemVisibleListener(null);
            else
              this.activity.answerListView.setOnLastItemVisibleListener(this.activity.onLastItemListener);
          }
          else if (this.activity.sortOrder.equals("newest"))
          {
            if (TextUtils.isEmpty(this.activity.newestNextPage))
              this.activity.answerListView.setOnLastItemVisibleListener(null);
            else
              this.activity.answerListView.setOnLastItemVisibleListener(this.activity.onLastItemListener);
          }
        }
        else
        {
          // A failed response, or one without an answer list, keeps the answers already shown and
          // only shows a toast.
          ToastUtil.show(this.activity, "");
        }
    }
  }

  /**
   * Loads the question details, fills the list header with them, then starts the first-page answer
   * load.
   */
  final class QuestionDetailTask extends BaseAsyncTask
  {
    private BookHelpQuestionDetailActivity activity;

    private QuestionDetailTask()
    {
      super();
      this.activity = BookHelpQuestionDetailActivity.this;
    }

    /**
     * Takes {questionId, token}; an IOException yields null, which falls into the generic failure
     * branch.
     */
    @Override
    protected final QuestionDetailBean doInBackground(Object[] p)
    {
      String[] params = (String[])p;
      try
      {
        ApiClient.getInstance();
        return ApiClient.getApi().getQuestionDetail(params[0], params[1]);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected final void onPostExecute(Object paramObject)
    {
      QuestionDetailBean detail = (QuestionDetailBean)paramObject;
      super.onPostExecute(detail);
      // Success needs a non-null, ok result that carries a question. Only then is the header
      // filled and RefreshAnswersTask created, so that task always sees a question.
      if ((detail != null) && (detail.isOk()) && (detail.getQuestion() != null))
      {
        QuestionDetailBean.QuestionBean.BestAnswerBean bestAnswer = detail.getQuestion().getBestAnswer();
        // The go-answer button's background shows whether a best answer exists. The other branch
        // clears both fields, so a reload after the best answer is gone drops the old values.
        if (bestAnswer != null)
        {
          this.activity.bestAnswerContent = bestAnswer.getContent();
          this.activity.bestAnswerId = bestAnswer.getId();
          this.activity.goAnswerButton.setBackgroundResource(R.drawable.fix);
        }
        else
        {
          this.activity.bestAnswerContent = null;
          this.activity.bestAnswerId = null;
          this.activity.goAnswerButton.setBackgroundResource(R.drawable.answer);
        }
        QuestionDetailBean.QuestionBean questionBean = detail.getQuestion();
        if (questionBean != null)
        {
          if (questionBean.getTitle() != null)
          {
            this.activity.questionTitle = questionBean.getTitle();
            this.activity.headerTitle.setText(this.activity.questionTitle);
          }
          else
          {
            this.activity.headerTitle.setText("");
          }
          // Tags are rebuilt from scratch on each load through removeAllViews, so reloads do not
          // duplicate them; with no tags the container is hidden.
          List<QuestionDetailBean.QuestionBean.TagListBean> tagList = detail.getQuestion().getTagList();
          LinearLayout tagsContainer = (LinearLayout)this.activity.questionHeaderView.findViewById(R.id.ll_tags_container);
          if ((tagList != null) && (tagList.size() != 0))
          {
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            View tagsRoot = this.activity.questionHeaderView.findViewById(R.id.book_info_tags_root);
            tagsRoot.setVisibility(0);
            int size = tagList.size();
            int tagSize = ChapterCache.dpToPx(this.activity, 5.0F);
            TagsLayout tagsLayout = (TagsLayout)tagsRoot.findViewById(R.id.tags_layout);
            // The night-theme flag picks the dark drawables. Both arrays have seven entries, with
            // tag1 repeated at the end.
            int[] backgrounds = ChapterCache.getBoolean(this.activity, "customer_night_theme", false)
                ? new int[] { R.drawable.bg_book_info_tag1_dark, R.drawable.bg_book_info_tag2_dark,
                    R.drawable.bg_book_info_tag3_dark, R.drawable.bg_book_info_tag4_dark,
                    R.drawable.bg_book_info_tag5_dark, R.drawable.bg_book_info_tag6_dark,
                    R.drawable.bg_book_info_tag1_dark }
                : new int[] { R.drawable.bg_book_info_tag1, R.drawable.bg_book_info_tag2,
                    R.drawable.bg_book_info_tag3, R.drawable.bg_book_info_tag4,
                    R.drawable.bg_book_info_tag5, R.drawable.bg_book_info_tag6,
                    R.drawable.bg_book_info_tag1 };
            tagsLayout.removeAllViews();
            int i = 0;
            int backgroundIndex = 0;
            while (i < size)
            {
              TextView tagView = (TextView)inflater.inflate(R.layout.book_info_tags_item, tagsLayout, false).findViewById(R.id.tag_text);
              tagView.setTextColor(Color.parseColor("black"));
              QuestionDetailBean.QuestionBean.TagListBean tag = tagList.get(i);
              tagView.setText(tag.getName());
              // Cycle through the tag backgrounds
              if (backgroundIndex >= 7)
                backgroundIndex = 0;
              // Example: nine tags get backgrounds 0 to 6, then 0 and 1 again.
              tagView.setBackgroundResource(backgrounds[backgroundIndex]);
              tagView.setOnClickListener(new QuestionDetailHeaderTagClickListener(this.activity, tag));
              ViewGroup.MarginLayoutParams tagParams = new ViewGroup.MarginLayoutParams(-2, -2);
              // Each tag gets a 5 dp gap on its right and bottom.
              tagParams.setMargins(0, 0, tagSize, tagSize);
              tagsLayout.addView(tagView, tagParams);
              i++;
              backgroundIndex++;
            }
          }
          else
          {
            tagsContainer.setVisibility(8);
          }
          if (questionBean.getDesc() != null)
          {
            this.activity.headerDesc.setText(questionBean.getDesc());
            // Posted to the view, so the runnable runs after the current UI work, once the new
            // text has been set.
            this.activity.headerDesc.post(new QuestionDetailDescRunnable(this.activity.headerDesc, this.activity.headerDescArrow));
          }
          else
          {
            this.activity.headerDesc.setText("");
          }
          QuestionDetailBean.QuestionBean.AuthorBean questionAuthor = questionBean.getAuthor();
          if (questionAuthor != null)
          {
            this.activity.authorId = questionAuthor.get_id();
            // The avatar URL is IMG_BASE_URL, then the author's avatar path, then the "-avatars"
            // suffix.
            String avatar = ApiService.IMG_BASE_URL + questionAuthor.getAvatar() + "-avatars";
            this.activity.headerAvatar.setImageUrl(avatar, R.drawable.avatar_default);
            this.activity.headerAuthorName.setText(questionAuthor.getNickname());
            // The created timestamp is parsed and then formatted by DateFormatter.
            this.activity.headerPublishTime.setText("" + DateFormatter.formatTime(DateFormatter.parseDate(questionBean.getCreated())));
            this.activity.headerAvatar.setOnClickListener(new QuestionDetailAvatarClickListener(this.activity));
          }
          this.activity.followCount = questionBean.getFollowCount();
          this.activity.headerAttentionCount.setText(String.format("", new Object[] { ChapterCache.formatCount(this.activity.followCount) }));
          this.activity.headerAttention.setChecked(questionBean.isIsFollow());
          // The follow listener receives the questionBean from this load.
          this.activity.headerAttention.setOnClickListener(new QuestionDetailAttentionClickListener(this.activity, questionBean));
          // The answer count is written to both the header counter and the activity-layout
          // counter.
          this.activity.headerTotalAnswers.setText(questionBean.getAnswerCount()+"");
          this.activity.totalAnswersText.setText(questionBean.getAnswerCount()+"");
          this.activity.headerMoreButton.setOnClickListener(new QuestionDetailMoreClickListener(this.activity));
          this.activity.headerShareButton.setOnClickListener(new QuestionDetailShareClickListener(this.activity, questionBean));
          String bookhelprandomId = ChapterCache.getString(this.activity, "bookhelprandomId", "");
          HashMap values = new HashMap();
          values.put("param1", questionBean.getTitle());
          values.put("param2", this.activity.isNewestSort ? "0" : "1");
          if (!TextUtils.isEmpty(bookhelprandomId))
            values.put("param3", bookhelprandomId);
          ChapterCache.putString(this.activity, "bookhelprandomId", "");
        }
        // The answers are loaded again from the first page, since the refresh replaces the list.
        this.activity.refreshTask = new RefreshAnswersTask(detail);
        // Only "trend" and "newest" start the first-page load, each with a null cursor;
        // isNewestSort records which one ran.
        if (this.activity.sortOrder.equals("trend"))
        {
          this.activity.isNewestSort = false;
          this.activity.refreshTask.start(new String[] { this.activity.questionId, this.activity.token, this.activity.sortOrder, null });
        }
        else if (this.activity.sortOrder.equals("newest"))
        {
          this.activity.isNewestSort = true;
          this.activity.refreshTask.start(new String[] { this.activity.questionId, this.activity.token, this.activity.sortOrder, null });
        }
      }
      else if ((detail != null) && (!detail.isOk()) && (detail.getMsg() != null) && (detail.getMsg().contains("not found")))
      {
        // A response whose message contains "not found" shows a toast and closes the screen.
        ToastUtil.show(this.activity, "");
        this.activity.finish();
      }
      else
      {
        // Any other failure stops the spinner and pull-to-refresh, keeps the current content, and
        // shows intent_fail_str.
        this.activity.loadingProgress.setVisibility(8);
        this.activity.answerListView.onRefreshComplete();
        ToastUtil.show(this.activity, R.string.intent_fail_str);
      }
    }
  }

  /**
   * Loads the first page and replaces the answer list, or switches to the empty-state view, which
   * it fills from the question details it was created with.
   */
  final class RefreshAnswersTask extends BaseAsyncTask
  {
    /**
     * Always holds a non-null question, because QuestionDetailTask creates this task only after
     * checking for one.
     */
    private QuestionDetailBean detail;
    private BookHelpQuestionDetailActivity activity;

    public RefreshAnswersTask(QuestionDetailBean paramQuestionDetailBean)
    {
      super();
      this.activity = BookHelpQuestionDetailActivity.this;
      this.detail = paramQuestionDetailBean;
    }

    @Override
    protected final NewBookHelpAnswers doInBackground(Object[] p)
    {
      String[] params = (String[])p;
      try
      {
        ApiClient.getInstance();
        return ApiClient.getApi().getQuestionAnswers(params[0], params[1], params[2], params[3], 10);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected final void onPostExecute(Object p)
    {
      NewBookHelpAnswers result = (NewBookHelpAnswers)p;
      super.onPostExecute(result);
      // Same UI reset as in LoadMoreAnswersTask, done before the cancellation check.
      this.activity.emptyView.setVisibility(8);
      this.activity.loadingProgress.setVisibility(8);
      this.activity.loadingFooter.setVisibility(8);
      this.activity.answerListView.setVisibility(0);
      this.activity.answerListView.onRefreshComplete();
      if (!isCancelled())
      {
        if ((result != null) && (result.isOk()) && (result.getAnswers() != null))
        {
          if (this.activity.sortOrder.equals("trend"))
            this.activity.trendNextPage = result.getNext();
          else if (this.activity.sortOrder.equals("newest"))
            this.activity.newestNextPage = result.getNext();
          // Cleared only on success, so a failed refresh leaves the previous answers in the
          // adapter while the empty view covers the list.
          this.activity.answers.clear();
          int count = result.getAnswers().size();
          if (count > 0)
          {
            Iterator it = result.getAnswers().iterator();
            while (it.hasNext())
            {
              NewBookHelpAnswers.AnswersBean bean = (NewBookHelpAnswers.AnswersBean)it.next();
              this.activity.answers.add(bean);
            }
            this.activity.answerAdapter.setAnswers(this.activity.answers);
            // A full page of 10 keeps paging on only if the current order's cursor is non-empty. A
            // short page, or a full page with an empty cursor, falls through and clears the
            // listener.
            if (count >= 10)
            {
              if (this.activity.sortOrder.equals("trend"))
              {
                if (!TextUtils.isEmpty(this.activity.trendNextPage))
                {
                  this.activity.answerListView.setOnLastItemVisibleListener(this.activity.onLastItemListener);
                  return;
                }
              }
              else if (this.activity.sortOrder.equals("newest"))
              {
                if (!TextUtils.isEmpty(this.activity.newestNextPage))
                {
                  this.activity.answerListView.setOnLastItemVisibleListener(this.activity.onLastItemListener);
                  return;
                }
              }
              else
              {
                // If sortOrder is neither of the two known values, the listener is left unchanged.
                return;
              }
            }
            this.activity.answerListView.setOnLastItemVisibleListener(null);
            // Returning here skips the empty-state filling below, which runs only for zero answers
            // or a failed response.
            return;
          }
          else
          {
            // Zero answers on a successful response: the list gives way to the empty-state view.
            this.activity.emptyView.setVisibility(0);
            this.activity.answerListView.setVisibility(8);
          }
        }
        else
        {
          // A failed response is shown the same way as an empty one.
          this.activity.answerListView.setVisibility(8);
          this.activity.emptyView.setVisibility(0);
        }
        // No answers to show: fill the question into the empty-state view
        QuestionDetailBean.QuestionBean questionBean = this.detail.getQuestion();
        if (questionBean != null)
        {
          if (questionBean.getTitle() != null)
            this.activity.titleText.setText(questionBean.getTitle());
          else
            this.activity.titleText.setText("");
          List<QuestionDetailBean.QuestionBean.TagListBean> tagList = this.detail.getQuestion().getTagList();
          // The empty-state view uses its own "_empty" ids in the activity layout, so these
          // lookups do not reach the header copies.
          LinearLayout tagsContainer = (LinearLayout)this.activity.findViewById(R.id.ll_tags_container_empty);
          if ((tagList != null) && (tagList.size() != 0))
          {
            LayoutInflater inflater = LayoutInflater.from(this.activity);
            View tagsRoot = this.activity.findViewById(R.id.book_info_tags_root_empty);
            tagsRoot.setVisibility(0);
            int size = tagList.size();
            int tagSize = ChapterCache.dpToPx(this.activity, 5.0F);
            TagsLayout tagsLayout = (TagsLayout)tagsRoot.findViewById(R.id.tags_layout_empty);
            int[] backgrounds = ChapterCache.getBoolean(this.activity, "customer_night_theme", false)
                ? new int[] { R.drawable.bg_book_info_tag1_dark, R.drawable.bg_book_info_tag2_dark,
                    R.drawable.bg_book_info_tag3_dark, R.drawable.bg_book_info_tag4_dark,
                    R.drawable.bg_book_info_tag5_dark, R.drawable.bg_book_info_tag6_dark,
                    R.drawable.bg_book_info_tag1_dark }
                : new int[] { R.drawable.bg_book_info_tag1, R.drawable.bg_book_info_tag2,
                    R.drawable.bg_book_info_tag3, R.drawable.bg_book_info_tag4,
                    R.drawable.bg_book_info_tag5, R.drawable.bg_book_info_tag6,
                    R.drawable.bg_book_info_tag1 };
            tagsLayout.removeAllViews();
            int i = 0;
            int backgroundIndex = 0;
            while (i < size)
            {
              TextView tagView = (TextView)inflater.inflate(R.layout.book_info_tags_item, tagsLayout, false).findViewById(R.id.tag_text);
              tagView.setTextColor(Color.parseColor("black"));
              QuestionDetailBean.QuestionBean.TagListBean tag = tagList.get(i);
              tagView.setText(tag.getName());
              // Cycle through the tag backgrounds
              if (backgroundIndex >= 7)
                backgroundIndex = 0;
              tagView.setBackgroundResource(backgrounds[backgroundIndex]);
              tagView.setOnClickListener(new QuestionDetailHeaderTagClickListener(this.activity, tag));
              ViewGroup.MarginLayoutParams tagParams = new ViewGroup.MarginLayoutParams(-2, -2);
              tagParams.setMargins(0, 0, tagSize, tagSize);
              tagsLayout.addView(tagView, tagParams);
              i++;
              backgroundIndex++;
            }
          }
          else
          {
            tagsContainer.setVisibility(8);
          }
          if (questionBean.getDesc() != null)
          {
            this.activity.descText.setText(questionBean.getDesc());
            this.activity.descText.post(new QuestionDetailDescRunnable(this.activity.descText, this.activity.descArrow));
          }
          else
          {
            this.activity.descText.setText("");
          }
          QuestionDetailBean.QuestionBean.AuthorBean questionAuthor = questionBean.getAuthor();
          if (questionAuthor != null)
          {
            // authorId is set again here, so the delete check also works when only the empty-state
            // path has run after a reload.
            this.activity.authorId = questionAuthor.get_id();
            String avatar = ApiService.IMG_BASE_URL + questionAuthor.getAvatar() + "-avatars";
            this.activity.authorAvatar.setImageUrl(avatar, R.drawable.avatar_default);
            this.activity.authorName.setText(questionAuthor.getNickname());
            this.activity.publishTime.setText("" + DateFormatter.formatTime(DateFormatter.parseDate(questionBean.getCreated())));
            this.activity.authorAvatar.setOnClickListener(new QuestionDetailAvatarClickListener(this.activity));
          }
          // The count is read from questionBean directly, not from followCount.
          this.activity.attentionCount.setText(String.format("", new Object[] { ChapterCache.formatCount(questionBean.getFollowCount()) }));
          this.activity.attentionCheckBox.setChecked(questionBean.isIsFollow());
          // The empty-state checkbox gets the same follow listener type as the header checkbox,
          // bound to this load's questionBean.
          this.activity.attentionCheckBox.setOnClickListener(new QuestionDetailAttentionClickListener(this.activity, questionBean));
          this.activity.emptyText.setText("暂无回答，您可关注问题\n有回答时将第一时间通知你～");
          // The empty-state more and share buttons are wired here only, since they are visible
          // only when there are no answers.
          this.activity.moreButton.setOnClickListener(new QuestionDetailMoreClickListener(this.activity));
          this.activity.shareButton.setOnClickListener(new QuestionDetailShareClickListener(this.activity, questionBean));
        }
      }
    }
  }
}

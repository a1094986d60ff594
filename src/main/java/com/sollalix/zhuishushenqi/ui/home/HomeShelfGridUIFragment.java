/*
 * Shows the user's bookshelf as a pull-to-refresh grid, keeps it in step with app-wide bus events,
 * and runs a bulk "manage mode" for selecting and deleting entries. Shelf contents come from a
 * ShelfLoader and are pushed into a ShelfAdapter; almost every event handler and delete path ends
 * in reloadData, which reloads the whole list. A pull refresh either syncs the account's shelf or,
 * for signed-out users, runs BookUpdateTask, which fetches update info for every local read record
 * and writes new chapter and feed state back. Separate listener classes receive the fragment and
 * call its package-level static helpers to open, pin, feed, download or delete entries. A
 * background welfare request on view creation decides whether a new-user dialog or an animated
 * packet icon is shown.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.otto.Subscribe;
import com.handmark2.pulltorefresh.library.PullToRefreshBase;
import com.handmark2.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.adapter.ShelfAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.b.BaseAsyncTask;
import com.sollalix.zhuishushenqi.db.BookFile;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.event.BookAddedEvent;
import com.sollalix.zhuishushenqi.event.BookRemovedEvent;
import com.sollalix.zhuishushenqi.event.BookShelfChangedEvent;
import com.sollalix.zhuishushenqi.event.BookShelfRefreshEvent;
import com.sollalix.zhuishushenqi.event.DownloadProgressEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.event.FeedAddedEvent;
import com.sollalix.zhuishushenqi.event.FeedRemovedEvent;
import com.sollalix.zhuishushenqi.event.FeedSettingChangedEvent;
import com.sollalix.zhuishushenqi.event.LoginEvent;
import com.sollalix.zhuishushenqi.event.LoginShelfCompleteEvent;
import com.sollalix.zhuishushenqi.event.LoginShelfUpdatedEvent;
import com.sollalix.zhuishushenqi.event.LogoutEvent;
import com.sollalix.zhuishushenqi.event.ShelfUpdatedEvent;
import com.sollalix.zhuishushenqi.event.SignSuccessEvent;
import com.sollalix.zhuishushenqi.event.UpdateAlbumEvent;
import com.sollalix.zhuishushenqi.httputils.ThreadPoolHolder;
import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.model.BookUpdate;
import com.sollalix.zhuishushenqi.model.NewUserResult;
import com.sollalix.zhuishushenqi.model.TxtFileObject;
import com.sollalix.zhuishushenqi.reader.Reader;
import com.sollalix.zhuishushenqi.reader.cartoon.CartoonDownloadManager;
import com.sollalix.zhuishushenqi.reader.dl.ChapterDownloader;
import com.sollalix.zhuishushenqi.ui.CheckableDialogBuilder;
import com.sollalix.zhuishushenqi.ui.ItemListDialogBuilder;
import com.sollalix.zhuishushenqi.ui.NewUserDialogManager;
import com.sollalix.zhuishushenqi.ui.bookinfo.NewBookInfoActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.DialogUtil;
import com.sollalix.zhuishushenqi.util.BookShelfSyncTask;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.shelf.ShelfLoader;
import base.common.util.prefs.ChapterCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HomeShelfGridUIFragment extends HomeFragment implements AbsListView.OnScrollListener
{
  static final String TAG = HomeShelfGridUIFragment.class.getSimpleName();
  ImageView packetIcon;
  private View contentView;
  /**
   * Starts true and is cleared by refreshShelf; while true, a non-empty load also triggers the
   * refresh spinner, and a logged-in refresh only stops the spinner instead of syncing.
   */
  boolean firstLoad = true;
  GridView gridView;
  private PullToRefreshGridView pullToRefreshGrid;
  private RelativeLayout deleteBar;
  private ImageView searchIcon, moreIcon, welfareIcon;
  private Button selectAllButton;
  private View emptyView, overviewView, manageModeView, cancelManageView;
  private Button deleteButton;
  private ShelfLoader shelfLoader;
  /**
   * Last scroll state reported by the grid; 0 is AbsListView.SCROLL_STATE_IDLE, which gates
   * download-progress redraws.
   */
  private int scrollState = 0;
  private boolean shownOnce = true;
  private AdapterView.OnItemClickListener itemClickListener = new HomeShelfItemClickListener(this);
  private AdapterView.OnItemLongClickListener itemLongClickListener = new HomeShelfItemLongClickListener(this);

  /**
   * Cached by isMonthlyValid from preferences on each call, together with the time below.
   */
  boolean monthlyAccount = false;
  long monthlyAccountTime = 0L;
  /**
   * Set when the new-user welfare dialog is opened, so showPacketAnimation does not also animate
   * the packet icon.
   */
  boolean welfareShowing = false;
  private NewUserDialogManager.NewUserDialogListener welfareListener = new HomeShelfPromptCallback(this);

  Activity activity;

  ShelfAdapter shelfAdapter;

  public static HomeShelfGridUIFragment newInstance()
  {
    return new HomeShelfGridUIFragment();
  }

  /**
   * Reloads without the first-load refresh, since loadShelf is passed false here.
   */
  @Subscribe
  public void onUpdateAlbum(UpdateAlbumEvent event)
  {
    loadShelf(false);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    activity = getActivity();
    this.shelfLoader = new ShelfLoader(getActivity());
    EventBus eventBus = EventBus.getInstance();
    eventBus.register(this);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    EventBus eventBus = EventBus.getInstance();
    eventBus.unregister(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }

  /**
   * Returns false instead of failing when the adapter cannot be asked, for example before
   * onCreateView has created it.
   */
  public final boolean isEditable()
  {
    try {
      return shelfAdapter.isEditMode();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Pull-to-refresh is disabled and the long-click listener removed so neither gesture fires while
   * items are being selected; the activity's tab bar is hidden only when the host is a
   * HomeActivity with a tab layout.
   */
  public final void enterManageMode()
  {
    MobclickAgent.onEvent(getActivity(), "home_shelf_bulk_operation");
    this.deleteBar.setVisibility(0);
    this.pullToRefreshGrid.setMode(PullToRefreshBase.Mode.DISABLED);
    this.gridView.setOnItemLongClickListener(null);
    this.overviewView.setVisibility(8);
    this.manageModeView.setVisibility(0);

    this.shelfAdapter.enterEditMode();

    HomeActivity homeActivity = (HomeActivity)getActivity();
    if ((homeActivity == null) || (!(homeActivity instanceof HomeActivity)))
      return;
    if (homeActivity.tabLayout != null)
      homeActivity.tabLayout.setVisibility(8);
  }

  /**
   * Undoes enterManageMode step for step: delete bar hidden (8 is View.GONE), pulling from the top
   * re-enabled, the same long-click listener reattached, the normal header shown and the tab bar
   * restored.
   */
  public final void exitManageMode()
  {
    this.deleteBar.setVisibility(8);
    this.pullToRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    this.gridView.setOnItemLongClickListener(this.itemLongClickListener);
    this.overviewView.setVisibility(0);
    this.manageModeView.setVisibility(8);

    this.shelfAdapter.exitEditMode();

    HomeActivity homeActivity = (HomeActivity)getActivity();
    if ((homeActivity == null) || (!(homeActivity instanceof HomeActivity)))
      return;
    if (homeActivity.tabLayout != null)
      homeActivity.tabLayout.setVisibility(0);
  }

  /**
   * Only builds and wires the views; the shelf data itself is loaded later by lazyLoad, while the
   * welfare check starts right away.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.contentView = inflater.inflate(R.layout.fragment_home_shelf_grid_ui, container, false);
    this.overviewView = this.contentView.findViewById(R.id.home_shelf_overview);
    this.manageModeView = this.contentView.findViewById(R.id.home_shelf_manage_mode);
    this.cancelManageView = this.contentView.findViewById(R.id.cancel_manage_mode);
    this.searchIcon = ((ImageView)this.contentView.findViewById(R.id.home_action_menu_search));
    this.moreIcon = ((ImageView)this.contentView.findViewById(R.id.home_action_menu_more));
    welfareIcon = ((ImageView)this.contentView.findViewById(R.id.home_action_menu_welfare));

    welfareIcon.setOnClickListener(new HomeShelfTaskCenterListener(this));
    searchIcon.setOnClickListener(new HomeShelfSearchListener(this));
    moreIcon.setOnClickListener(new HomeShelfMoreListener(this));
    cancelManageView.setOnClickListener(new HomeShelfCancelListener(this));

    this.pullToRefreshGrid = ((PullToRefreshGridView)this.contentView.findViewById(R.id.home_shelf_ptr));
    this.packetIcon = ((ImageView)this.contentView.findViewById(R.id.iv_shelf_packet));
    this.pullToRefreshGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

    // The grid inside the pull-to-refresh wrapper is the view that gets the adapter and the item
    // click listeners.
    this.gridView = this.pullToRefreshGrid.getRefreshableView();
    this.pullToRefreshGrid.setOnScrollListener(this);

    this.emptyView = this.contentView.findViewById(R.id.home_shelf_empty);
    this.contentView.findViewById(R.id.add_new_book).setOnClickListener(new HomeShelfAddBookListener(this));

    // selection mode
    this.deleteBar = ((RelativeLayout)this.contentView.findViewById(R.id.delete_shelf_bar));
    // The touch blocker is attached to the delete bar so touches on the bar are handled there
    // rather than by the grid beneath it.
    this.deleteBar.setOnTouchListener(new HomeShelfTouchBlocker(this));
    this.deleteButton = ((Button)this.deleteBar.findViewById(R.id.delete));
    this.selectAllButton = ((Button)this.deleteBar.findViewById(R.id.select_all));
    this.selectAllButton.setOnClickListener(new HomeShelfSelectAllListener(this));
    this.deleteButton.setOnClickListener(new HomeShelfDeleteListener(this));

    packetIcon.setOnClickListener(new HomeShelfWelfareListener(this));

    this.pullToRefreshGrid.setOnRefreshListener(new HomeShelfRefreshListener(this));

    // The adapter receives the delete and select-all buttons so it can update them itself as the
    // selection changes.
    this.shelfAdapter = new ShelfAdapter(getActivity());
    this.gridView.setAdapter(this.shelfAdapter);
    this.gridView.setOnItemClickListener(this.itemClickListener);
    this.gridView.setOnItemLongClickListener(this.itemLongClickListener);
    this.shelfAdapter.setActionButtons(this.deleteButton, this.selectAllButton);

    checkWelfare();

    return this.contentView;
  }

  /**
   * Only the deferred first load passes true; every other path goes through reloadData, which
   * passes false.
   */
  @Override
  protected final void lazyLoad()
  {
    loadShelf(true);
  }

  /**
   * Sends an empty token when no account is signed in; the request runs in WelfareTask and its
   * result decides the dialog or the packet icon.
   */
  private void checkWelfare()
  {
    String token = "";
    if(AppUtil.getAccount() != null)
    token = AppUtil.getAccount().getToken();

      WelfareTask welfareTask = new WelfareTask();
      welfareTask.start(new String[]{token});
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public final String getPageName()
  {
    return "home_shelf";
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  /**
   * Leaving the page always drops manage mode so a half-made selection does not survive the pause.
   */
  @Override
  public void onPause()
  {
    super.onPause();
    if (isEditable())
      exitManageMode();
  }

  /**
   * When the page is swiped out of view, manage mode is closed the same way; shownOnce only flips
   * to false the first time the page becomes visible.
   */
  @Override
  public void setUserVisibleHint(boolean isVisibleToUser)
  {
    super.setUserVisibleHint(isVisibleToUser);

    if (!isVisibleToUser)
    {
      if (isEditable())
      {
        exitManageMode();
        return;
      }
    }
    else if (this.shownOnce)
      this.shownOnce = false;
  }

  /**
   * Reloads only when the event asks for it, so adds that do not request a refresh leave the grid
   * as it is.
   */
  @Subscribe
  public void onBookAdded(BookAddedEvent event)
  {
    if (event.shouldRefresh())
      reloadData();
  }

  @Subscribe
  public void onBookRemoved(BookRemovedEvent event)
  {
    removeFromShelf(event.getBookId());
  }

  /**
   * Only sends analytics, and only for recommended books; the shelf is not reloaded here.
   */
  @Subscribe
  public void onFeedAdded(FeedAddedEvent event)
  {
    reportRecommendDelete(event.getBookTitle(), event.isRecommended());
  }

  /**
   * Reloads first, then tells ChapterCache that the book left the feed.
   */
  @Subscribe
  public void onFeedRemoved(FeedRemovedEvent event)
  {
    reloadData();
    ChapterCache.syncFeedRemoved(getActivity(), event.getBookId());
  }

  /**
   * Starts the refresh indicator programmatically, which runs the same refresh path as a user
   * pull.
   */
  @Subscribe
  public void onFeedSettingChanged(FeedSettingChangedEvent event)
  {
    pullToRefreshGrid.setRefreshing();
  }

  @Subscribe
  public void onShelfUpdated(ShelfUpdatedEvent event)
  {
    reloadData();
  }

  /**
   * Redraws rows only while the grid is idle, so frequent progress events do not rebuild views
   * mid-scroll.
   */
  @Subscribe
  public void onDownloadProgress(DownloadProgressEvent event)
  {
    if (scrollState == 0)
    {
      shelfAdapter.notifyDataSetChanged();
    }
  }

  @Subscribe
  public void onBookRead(BookShelfChangedEvent event)
  {
    reloadData();
  }

  /**
   * Ends any running pull refresh before reloading the newly synced shelf.
   */
  @Subscribe
  public void onLoginShelfUpdated(LoginShelfUpdatedEvent event)
  {
    stopRefresh();
    reloadData();
  }

  @Subscribe
  public void onLoginShelfCompleteRefresh(LoginShelfCompleteEvent event)
  {
    stopRefresh();
  }

  /**
   * A signed-in account triggers a new welfare check with the account's token; failures are
   * printed and ignored.
   */
  @Subscribe
  public void LoginSuccess(LoginEvent loginEvent)
  {
    try {
    if(loginEvent.getAccount() != null){
    AppUtil.getAccount().getToken();
    checkWelfare();
    }
  } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Subscribe
  public void onLogoutEvent(LogoutEvent logoutEvent)
  {

  }

  @Subscribe
  public void SingnSuccess(SignSuccessEvent signSuccessEvent)
  {

  }

  /**
   * On a loader failure, analytics gets a fixed message for the "not attached to Activity" case
   * and the raw message otherwise, and the list stays null.
   */
  private void loadShelf(boolean firstTime)
  {
    List<BookShelf> bookShelves = null;
    try {
      bookShelves = shelfLoader.loadShelves();
    } catch (Exception e) {
      if ((e.getMessage() != null) && (e.getMessage().contains("not attached to Activity")))
        MobclickAgent.onEvent(getActivity(), "zhuishu_catch_exception", "HomeShelfFragment_loadShelf:" + "Fragment HomeShelfFragment not attached to Activity");
      else
        MobclickAgent.onEvent(getActivity(), "zhuishu_catch_exception", "HomeShelfFragment_loadShelf:" + e.getMessage());
    }

    if (bookShelves != null)
    {
      // An extra entry of type 4 is appended after the real entries, but only when there is at
      // least one; an empty shelf stays empty so the empty view is shown.
      if (!bookShelves.isEmpty())
      {
        BookShelf trailingShelf = new BookShelf();
        trailingShelf.setType(4);
        bookShelves.add(trailingShelf);
      }

      // The adapter is given the list including the appended entry, so a shelf of 3 books reaches
      // the adapter as 4 items.
      shelfAdapter.setData(bookShelves);

      if ((bookShelves == null) || (bookShelves.isEmpty()))
        showState(3);
      else
      {
        showState(1);
        if (this.firstLoad)
          pullToRefreshGrid.setRefreshing();
      }
    }
    else
    {
      ToastUtil.showText(getActivity(), "");
    }
  }

  /**
   * Stores the state so onDownloadProgress can tell idle from scrolling.
   */
  @Override
  public void onScrollStateChanged(AbsListView view, int state)
  {
    scrollState = state;
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
  }

  /**
   * Safe before the view exists because the wrapper may still be null.
   */
  final void stopRefresh()
  {
    if (this.pullToRefreshGrid != null)
      this.pullToRefreshGrid.onRefreshComplete();
  }

  /**
   * Skips the reload when the fragment is detached, since the loader and adapter rely on the
   * activity.
   */
  final void reloadData()
  {
    if (getActivity() == null)
      return;
    loadShelf(false);
  }

  /**
   * Account info is always attached to the record; the reload and the ChapterCache add notice
   * happen only when reload is true.
   */
  private void addToShelf(BookReadRecord record, boolean reload)
  {
    BookReadRecord.addAccountInfo(record);
    if (reload)
    {
      reloadData();
      ChapterCache.syncBookAdded(getActivity(), record.getBookId());
    }
  }

  /**
   * The record is removed and the shelf reloaded right away, while the file path is handed to a
   * task on the shared thread pool.
   */
  private void deleteLocalFile(BookFile bookFile)
  {
    TxtFileObject.delete(bookFile);
    reloadData();
    String str = bookFile.getFilePath();
    ThreadPoolHolder.getExecutor().execute(new HomeShelfFileReadTask(this, str));
  }

  private static boolean isPicture(BookShelf bookShelf)
  {
    BookReadRecord record = bookShelf.getBookRecord();
    return (record != null) && ("picture".equals(record.getContentType()));
  }

  private void reportRecommendDelete(String title, boolean recommended)
  {
    if (recommended)
      MobclickAgent.onEvent(getActivity(), "book_recommend_delete_click", title);
  }

  /**
   * Reloads locally, then posts BookShelfRefreshEvent for other subscribers, then records the
   * removal in ChapterCache.
   */
  private void removeFromShelf(String bookId)
  {
    reloadData();
    EventBus.getInstance().post(new BookShelfRefreshEvent());
    ChapterCache.syncBookRemoved(getActivity(), bookId);
  }

  final void syncBookDelete(String bookId)
  {
    new HomeShelfCleanupThread(this, bookId).start();
  }

  /**
   * State 1 shows the grid and hides the empty view, state 3 does the reverse (0 is VISIBLE, 8 is
   * GONE); any other value changes nothing.
   */
  private void showState(int state)
  {
    switch (state)
    {
    default:
      return;
    case 1:
      this.emptyView.setVisibility(8);
      this.gridView.setVisibility(0);
      return;
    case 3:
      this.emptyView.setVisibility(0);
      this.gridView.setVisibility(8);
    }
  }

  /**
   * The reader's chapter list is put into the SDK's shared map under the same URL that is then
   * passed to the downloader; groupPosition is not used.
   */
  public final void openBookChapter(int groupPosition, int position, Reader reader, String chapterUrl)
  {
    ChapterDownloader dlLoader = new ChapterDownloader(getActivity());
    ZSReaderSDK.get().getDlChapterLinksMap().put(chapterUrl, reader.getChapters());
    dlLoader.download(chapterUrl, 0, position);
  }

  static boolean isPictureShelf(HomeShelfGridUIFragment fragment, BookShelf shelf)
  {
    return isPicture(shelf);
  }

  /**
   * Same dialog as showDeleteDialog but for a list, with the checkbox always checked at first.
   */
  static void showBulkDeleteDialog(HomeShelfGridUIFragment fragment, List<BookShelf> shelves)
  {
    new CheckableDialogBuilder(fragment.getActivity(), "\u79fb\u9664\u6240\u9009\u4e66\u7c4d",
        "\u540c\u65f6\u5220\u9664\u672c\u5730\u7f13\u5b58", "", "", true,
        new HomeShelfLoadCallback(fragment, shelves), new HomeShelfEmptyCallback(fragment)).create().show();
  }

  /**
   * Signed in: the first call only stops the spinner and later calls run a shelf sync; signed out:
   * BookUpdateTask checks for updates. firstLoad is cleared on every path.
   */
  static void refreshShelf(HomeShelfGridUIFragment fragment)
  {
    if (AppUtil.isLoggedIn())
    {
      if (!fragment.firstLoad)
        new BookShelfSyncTask(fragment.getActivity(), AppUtil.getAccount().getToken()).sync(false);
      else
        fragment.stopRefresh();
    }
    else
    {
      fragment.new BookUpdateTask().start(new Void[0]);
    }
    fragment.firstLoad = false;
  }

  /**
   * Reads through the grid's own adapter, so the position must be a grid position.
   */
  static BookShelf getShelfItem(HomeShelfGridUIFragment fragment, int position)
  {
    return (BookShelf)fragment.gridView.getAdapter().getItem(position);
  }

  static boolean isEpub(HomeShelfGridUIFragment fragment, BookShelf shelf)
  {
    BookReadRecord record = shelf.getBookRecord();
    return (record != null) && ("epub".equals(record.getContentType()));
  }

  /**
   * Does nothing when either the options or the shelf is null; -1 is passed as the dialog's
   * selection index.
   */
  static void showShelfOptions(HomeShelfGridUIFragment fragment, String[] options, BookShelf shelf)
  {
    if (options != null)
    {
      if (shelf == null)
        return;
      new ItemListDialogBuilder(fragment.getActivity(), shelf.getTitle(), options, -1,
          new HomeShelfOptionListener(fragment, shelf)).create().show();
    }
  }

  /**
   * A local text file takes priority: when present only its pin flag is flipped, otherwise the
   * read record's flag is flipped if there is one; the shelf is reloaded either way.
   */
  static void toggleTop(HomeShelfGridUIFragment fragment, BookShelf shelf)
  {
    BookFile txt = shelf.getTxt();
    if (txt != null)
    {
      BookFile file = shelf.getTxt();
      file.setTop(!file.isTop());
      file.save();
    }
    else if (shelf.getBookRecord() != null)
    {
      BookReadRecord record = shelf.getBookRecord();
      record.setTop(!record.isTop());
      record.save();
    }
    fragment.reloadData();
  }

  static void openBookInfo(HomeShelfGridUIFragment fragment, BookReadRecord record)
  {
    if (record != null)
      fragment.startActivity(NewBookInfoActivity.newIntent(fragment.getActivity(), record.getBookId()));
  }

  /**
   * Stores the feed start time, marks the record as feeding and snapshots its chapter count, which
   * BookUpdateTask later compares against; the intro dialog is shown only while the
   * "feed_intro_dialog" flag is still true, then the flag is cleared.
   */
  static void startFeeding(HomeShelfGridUIFragment fragment, BookReadRecord record)
  {
    if (record != null)
    {
      long currentTimeMillis = System.currentTimeMillis();
      ChapterCache.putLong(fragment.getActivity(), "FeedUpdateTime", currentTimeMillis);
      record.setFeeding(true);
      record.setChapterCountAtFeed(record.getChapterCount());
      record.setLastActionTime(new Date().getTime());
      record.save();
      fragment.addToShelf(record, true);
      if (ChapterCache.getBoolean(fragment.getActivity(), "feed_intro_dialog", true))
      {
        DialogUtil.showFeedIntroDialog(fragment.getActivity());
        ChapterCache.putBoolean(fragment.getActivity(), "feed_intro_dialog", false);
      }
    }
  }

  /**
   * Compares the current time in seconds with the stored value, so it is true only for a monthly
   * account whose stored time is later than now; e.g. stored 2000 at now 1500 gives 1500 - 2000 <
   * 0, true.
   */
  static boolean isMonthlyValid(HomeShelfGridUIFragment fragment)
  {
    fragment.monthlyAccount = ChapterCache.getBoolean(fragment.getActivity(), "user_account_monthly", false);
    fragment.monthlyAccountTime = ChapterCache.getLong(fragment.getActivity(), "user_account_monthly_time", 0L);
    // the stored time is compared in seconds
    return fragment.monthlyAccount && System.currentTimeMillis() / 1000L - fragment.monthlyAccountTime < 0L;
  }

  static void downloadBook(HomeShelfGridUIFragment fragment, BookReadRecord record)
  {
    new ChapterDownloader(fragment.getActivity()).downloadBook(record);
  }

  /**
   * The "also delete local cache" checkbox starts checked only for entries of type 0.
   */
  static void showDeleteDialog(HomeShelfGridUIFragment fragment, BookShelf shelf)
  {
    boolean checked = shelf.getType() == 0;
    new CheckableDialogBuilder(fragment.getActivity(), "\u79fb\u9664\u6240\u9009\u4e66\u7c4d",
        "\u540c\u65f6\u5220\u9664\u672c\u5730\u7f13\u5b58", "", "", checked,
        new HomeShelfDeleteConfirmListener(fragment, shelf), new HomeShelfEmptyCallback(fragment)).create().show();
  }

  /**
   * If deleting the record throws, removeFromShelf is skipped but the cache cleanup and the
   * analytics report still run.
   */
  static void deleteShelfItem(HomeShelfGridUIFragment fragment, BookShelf shelf, boolean deleteCache)
  {
    if (shelf.getBookRecord() != null)
    {
      BookReadRecord record = shelf.getBookRecord();
      String bookId = record.getBookId();
      try
      {
        BookReadRecord.delete(record);
        fragment.removeFromShelf(bookId);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      if (deleteCache)
        fragment.syncBookDelete(bookId);
      fragment.reportRecommendDelete(record.getTitle(), record.isRecommended());
    }
    else if (shelf.getTxt() != null)
    {
      fragment.deleteLocalFile(shelf.getTxt());
    }
    // isPicture needs a non-null record, so the record fetched on the next line exists whenever
    // this branch runs.
    if (isPicture(shelf))
      CartoonDownloadManager.clearCacheAsync(shelf.getBookRecord().getBookId());
  }

  /**
   * Unlike the single-item path, records are removed without a reload per item; one reload and one
   * BookShelfRefreshEvent follow after the loop, and ChapterCache is told about each removal.
   */
  static void deleteShelfItems(HomeShelfGridUIFragment fragment, List<BookShelf> shelves, boolean deleteCache)
  {
    for (BookShelf shelf : shelves)
    {
      if (shelf.getBookRecord() != null)
      {
        BookReadRecord record = shelf.getBookRecord();
        String bookId = record.getBookId();
        BookReadRecord.delete(record);
        if (deleteCache)
          fragment.syncBookDelete(bookId);
        fragment.reportRecommendDelete(record.getTitle(), record.isRecommended());
        ChapterCache.syncBookRemoved(fragment.getActivity(), shelf.getBookRecord().getBookId());
      }
      else if (shelf.getTxt() != null)
      {
        fragment.deleteLocalFile(shelf.getTxt());
      }
      // The null check here is extra safety; isPicture already returns false when there is no
      // record.
      if (isPicture(shelf))
      {
        BookReadRecord record = shelf.getBookRecord();
        if (record != null)
          CartoonDownloadManager.clearCacheAsync(record.getBookId());
      }
    }
    fragment.reloadData();
    EventBus.getInstance().post(new BookShelfRefreshEvent());
  }

  /**
   * Skipped while the welfare dialog is showing; errors from the view or the animator are printed
   * and ignored.
   */
  static void showPacketAnimation(HomeShelfGridUIFragment fragment)
  {
    try
    {
      if (!fragment.welfareShowing)
      {
        fragment.packetIcon.setVisibility(View.VISIBLE);
        ObjectAnimator anim = ChapterCache.createPacketAnimator(fragment.packetIcon);
        // A repeat count of 2 plays the animation three times in all.
        anim.setRepeatCount(2);
        anim.start();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Runs for signed-out refreshes: fetches update info for all local read records in the
   * background, then writes changed chapter, flag and feed state back on the UI thread.
   */
  final class BookUpdateTask extends BaseAsyncTask
  {
    private List<BookReadRecord> records;

    private BookUpdateTask() {}

    @Override
    protected final Object doInBackground(Object[] params)
    {
      return fetchUpdates();
    }

    /**
     * A null or empty result ends the refresh silently, except that an empty shelf shows a
     * network-failure toast.
     */
    @Override
    protected final void onPostExecute(Object obj)
    {
      List updateList = (List)obj;
      super.onPostExecute(updateList);
      if (getActivity() == null)
        return;
      stopRefresh();

      if ((updateList == null) || (updateList.isEmpty()))
      {
        if (shelfLoader.getBookCount() == 0)
          ToastUtil.showToast(getActivity(), R.string.network_failed);
        return;
      }

      boolean bookChanged = false;
      boolean anyFeedChanged = false;

      // Number of new chapters since feeding started that makes a feeding book "fat", 50 unless a
      // preference overrides it.
      int feedAutoDownloadThreshold = ChapterCache.getInt(getActivity(), "feed_chapter_count", 50);

      int bookReadRecordCount = records.size();
      int bookUpdateCount = updateList.size();

      // Records and updates are paired by index up to the shorter list; with 5 records and 3
      // updates only the first 3 pairs are checked.
      int bookMinCount = bookReadRecordCount <= bookUpdateCount ? bookReadRecordCount : bookUpdateCount;

      for (int i = 0; i < bookMinCount; ++i)
      {
        BookReadRecord record = records.get(i);
        BookUpdate update = (BookUpdate)updateList.get(i);
        if ((record == null) || (update == null))
          continue;

        // A record changes only when the server's update time is later than the stored one; equal
        // times leave it untouched.
        int newChapterCount = update.getChaptersCount();
        // 是否有新章节
        if (record.getUpdated().getTime() < update.getUpdated().getTime())
        {
          record.setUpdated(update.getUpdated());
          record.setLastChapter(update.getLastChapter());
          record.setUnread(true);
          record.set_le(update.is_le());
          record.set_ss(update.is_ss());
          record.set_mm(update.is_mm());
          record.set_gg(update.is_gg());
          record.setAdvertRead(update.isAdvertRead());
          record.setBuytype(update.getBuytype());
          // 新增章节总数
          record.setChapterCount(newChapterCount);
          record.save();
          bookChanged = true;
        }

        // Only feeding books get the threshold check, e.g. 100 chapters at feed, 160 now and
        // threshold 50 gives 60 >= 50, so the fat flag becomes true.
        if (!record.isFeeding())
          continue;
        boolean feedReady = record.isFeedFat();
        boolean shouldFeedReady;
        if (newChapterCount - record.getChapterCountAtFeed() < feedAutoDownloadThreshold) {
          shouldFeedReady = false;
        } else {
          shouldFeedReady = true;
        }

        // The record is saved only when the fat flag actually changes, so stable feeds cause no
        // write and no reload.
        if (feedReady == shouldFeedReady) {
          continue;
        }

        record.setFeedFat(shouldFeedReady);
        record.set_le(update.is_le());
        record.set_ss(update.is_ss());
        record.set_mm(update.is_mm());
        record.set_gg(update.is_gg());
        record.setAdvertRead(update.isAdvertRead());
        record.setBuytype(update.getBuytype());
        record.save();
        anyFeedChanged = true;

      }

      // New chapters reload the shelf and show a toast; a feed-only change reloads silently;
      // otherwise the existing rows are just redrawn.
      if (bookChanged)
      {
        reloadData();

        ToastUtil.showToast(getActivity(), R.string.refurbish_changed);
      }
      else if (anyFeedChanged)
      {
        reloadData();
      }
      else
      {
        shelfAdapter.notifyDataSetChanged();
      }
    }

    /**
     * Also fills records, which onPostExecute pairs with the result by index; on any failure the
     * method returns null.
     */
    private List<BookUpdate> fetchUpdates()
    {
      List bookUpdates = null;

      records = BookReadRecord.getAll();
      try
      {
        List bookIds=new ArrayList();
        for(BookReadRecord record:records){
          bookIds.add(record.getBookId());
        }

        ApiClient.getInstance();
        bookUpdates = ApiClient.getApi().getBookUpdates(bookIds);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return bookUpdates;
    }
  }
  /**
   * Requests the welfare status for the token passed to start, then picks between the new-user
   * dialog, the packet animation and hiding the packet icon.
   */
  final class WelfareTask extends BaseAsyncTask {
    private HomeShelfGridUIFragment owner;

    private WelfareTask() {
      this.owner = HomeShelfGridUIFragment.this;
    }

    @Override
    protected final Object doInBackground(Object[] params)
    {
      return requestWelfare((String[])params);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
      NewUserResult result=(NewUserResult)obj;

      try
      {
        super.onPostExecute(result);

        // Any other outcome, including a null result after a failed request, hides the packet
        // icon.
        if((result!=null)&&result.isOk()&&result.isHasWelfare()){

          // The flag is set before the dialog opens so a later packet animation is skipped, and
          // the dialog is disabled right after showing it.
          if(NewUserDialogManager.shouldShowNewUserDialog()) {
            try{
              welfareShowing=true;
              NewUserDialogManager.getInstance(activity).showNewUserDialog(welfareListener);
              NewUserDialogManager.disableNewUserDialog(false);
            }catch (Exception e){
              e.printStackTrace();
            }
          }else{
            showPacketAnimation(owner);
          }
        }else{
          packetIcon.setVisibility(View.GONE);
          return;
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return;
    }

    /**
     * Only IOException is caught and turned into null; the token is the first element of the
     * parameters.
     */
    private NewUserResult requestWelfare(String[] params) {
      try
      {
        ApiClient.getInstance();
        return ApiClient.getApi().getNewUserResult(params[0]);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      return null;
    }
  }
}

/*
 * Runs the cartoon download screen for one book. onCreate reads bookId and tocId from the intent,
 * shows device storage, wires two chapter grids and a tab group, and registers with the event bus;
 * onDestroy unregisters. The download button goes through startDownload, which checks storage,
 * selection, network and a running job, may show a confirmation dialog, and then calls
 * downloadChapters. That method sends a purchase request shaped by the user's VIP or monthly
 * status, and a later purchase event saves the keys and reruns startDownload. Download events
 * arrive through the bus and are handed to small Runnables on the UI thread.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.githang.statusbar.StatusBarCompat;

import base.common.util.prefs.ChapterCache;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.book.BookBuyService;
import com.sollalix.zhuishushenqi.api.chapter.ChapterBuyService;
import com.sollalix.zhuishushenqi.event.ChaptersPurchasedEvent;
import com.sollalix.zhuishushenqi.event.BookProgressEvent;
import com.sollalix.zhuishushenqi.event.ChapterLoadEvent;
import com.sollalix.zhuishushenqi.event.DownloadCompleteEvent;
import com.sollalix.zhuishushenqi.event.DownloadProgressEvent;
import com.sollalix.zhuishushenqi.event.DownloadQueueEvent;
import com.sollalix.zhuishushenqi.event.DownloadSuccessEvent;
import com.sollalix.zhuishushenqi.event.EventBus;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.ToastUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CartoonReaderDownLoadActivity extends BaseActivity
  implements View.OnClickListener
{
  RadioButton addDownloadTab;
  View addDownloadTabLine;
  GridView allChapterGrid;
  ChapterDownloadAdapter allChapterAdapter;
  String bookId;
  /**
   * Set by downloadChapters to 1, 2 or 3 according to the user kind of the tasks it sees, and 0
   * when none matched. It chooses which purchase request is sent.
   */
  private int downloadMode;
  private RelativeLayout downloadButtonLayout;
  TextView downloadButtonText;
  ProgressBar downloadProgressBar;
  TextView downloadProgressText;
  private LinearLayout emptyLayout;
  /**
   * Free and total bytes from UserManager, divided by 1000 and truncated to int. They size the
   * storage progress bar.
   */
  private int freeSpace;
  private String spaceInfo;
  private int totalSpace;
  /**
   * Chapter list taken from CartoonChapterManager in onCreate. The VIP range purchase reads its
   * length and VIP flags.
   */
  private ChapterLink[] chapters;
  GridView myDownloadGrid;
  MyDownloadAdapter myDownloadAdapter;
  RadioButton myDownloadTab;
  View myDownloadTabLine;
  float minSpace;
  private ProgressBar spaceProgress;
  private TextView phoneSpaceText;
  private RadioGroup tabGroup;
  String tocId;

  public CartoonReaderDownLoadActivity()
  {
  }

  static void showDownloadListFor(CartoonReaderDownLoadActivity activity, boolean hideEmpty)
  {
    activity.showDownloadList(false);
  }

  /**
   * The intent extras bookId and tocId are put by MenuLayout. Every purchase call and the
   * progress-event filter read them.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cartoon_download);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF));
    EventBus.getInstance().register(this);
    Intent intent = getIntent();
    this.bookId = intent.getStringExtra("bookId");
    this.tocId = intent.getStringExtra("tocId");
    intent.getBooleanExtra("canUseMonthlyKey", false);
    File dataDirectory = Environment.getDataDirectory();
    this.spaceInfo = UserManager.getPhoneSpaceText(this, dataDirectory);
    // For example, a total of 64,000,000 becomes 64000 here. The progress bar below then uses the
    // same units for its max and its progress.
    this.totalSpace = ((int)(UserManager.getTotalSpace(dataDirectory) / 1000L));
    this.freeSpace = ((int)(UserManager.getFreeSpace(dataDirectory) / 1000L));
    this.myDownloadGrid = ((GridView)findViewById(R.id.cartoon_mydownload));
    this.allChapterGrid = ((GridView)findViewById(R.id.cartoon_all_chapter));
    this.downloadButtonLayout = ((RelativeLayout)findViewById(R.id.download_button));
    this.downloadButtonText = ((TextView)findViewById(R.id.download_button_text));
    this.tabGroup = ((RadioGroup)findViewById(R.id.top_view));
    this.addDownloadTab = ((RadioButton)findViewById(R.id.tv_add_dn));
    this.myDownloadTab = ((RadioButton)findViewById(R.id.tv_my_dn));
    this.addDownloadTabLine = findViewById(R.id.tv_add_dn_line);
    this.myDownloadTabLine = findViewById(R.id.tv_my_dn_line);
    this.downloadProgressBar = ((ProgressBar)findViewById(R.id.cartoon_download_progressbar));
    findViewById(R.id.pb_loading);
    this.emptyLayout = ((LinearLayout)findViewById(R.id.ll_download_empty));
    this.spaceProgress = ((ProgressBar)findViewById(R.id.pb_space_progress));
    this.phoneSpaceText = ((TextView)findViewById(R.id.tv_left_phone_pace));
    this.phoneSpaceText.setText(this.spaceInfo);
    this.spaceProgress.setMax(this.totalSpace);
    this.spaceProgress.setProgress(this.freeSpace);
    this.downloadProgressText = ((TextView)findViewById(R.id.tv_download_progress));
    this.downloadProgressBar.setProgress(0);
    this.downloadProgressBar.setMax(100);
    this.downloadButtonLayout.setOnClickListener(this);
    this.tabGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
    this.addDownloadTab.setChecked(true);
    this.myDownloadTab.setChecked(false);
    setupTitle(R.string.download_management);
    // restoreDownloads runs before the adapters are created and before updateDownloadButton reads
    // this book's state from the same manager.
    CartoonDownloadManager.getInstance().restoreDownloads();
    this.chapters = CartoonChapterManager.getInstance().getChapters();
    CartoonChapterManager.getInstance().getChapterKeys();
    CartoonChapterManager.getInstance().getCachedImages();
    CartoonChapterManager.getInstance().getDownloadedChapters();
    this.allChapterAdapter = new ChapterDownloadAdapter(this, this.bookId, this.tocId);
    this.myDownloadAdapter = new MyDownloadAdapter(this, this.bookId, this.tocId);
    this.allChapterGrid.setAdapter(this.allChapterAdapter);
    this.myDownloadGrid.setAdapter(this.myDownloadAdapter);
    // Progress updates from the all-chapters adapter are routed to a DownloadProgressUpdater that
    // holds this activity.
    this.allChapterAdapter.listener = new DownloadProgressUpdater(this);
    updateDownloadButton();
  }

  /**
   * Maps the download manager's state for this book to the button label. State 0 and any unknown
   * value leave the current text unchanged.
   */
  final void updateDownloadButton()
  {
    switch (CartoonDownloadManager.getInstance().getState(this.bookId))
    {
    case 0:
    default:
      return;
    case 2:
      this.downloadButtonText.setText("全部开始");
      return;
    case 3:
      this.downloadButtonText.setText("全部暂停");
      return;
    case 4:
      this.downloadButtonText.setText("等待下载");
      return;
    // State 1 leaves the switch and reaches the final setText, so it shows the same label as state
    // 3.
    case 1:
    }
    this.downloadButtonText.setText("全部暂停");
  }

  /**
   * The tab switch is posted to the UI thread, so this can be called from background callbacks.
   * The empty layout, when requested, is hidden directly on the calling thread.
   */
  final void showDownloadList(boolean hideEmpty)
  {
    runOnUiThread(new SwitchToListTab(this));
    if (hideEmpty)
      hideEmptyView();
  }

  final void showAddDownloadTab()
  {
    hideEmptyView();
    runOnUiThread(new SwitchToDownloadTab(this));
  }

  private void hideEmptyView()
  {
    this.emptyLayout.setVisibility(8);
  }

  /**
   * All clicks share this handler and are dispatched by view id. Each branch returns, so a click
   * runs at most one action.
   */
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.download_button)
    {
      startDownload();
      return;
    }
    if (id == R.id.tv_add_dn)
    {
      UmengEvents.trackCartoontDownBarNum(this, "点击切换下载和管理");
      showAddDownloadTab();
      return;
    }
    if (id == R.id.tv_my_dn)
    {
      UmengEvents.trackCartoontDownBarNum(this, "点击切换下载和管理");
      // The adapter is refreshed after the tab switch so the list reflects the manager's current
      // tasks.
      showDownloadList(false);
      this.myDownloadAdapter.notifyDataSetChanged();
    }
  }

  /**
   * The checks run in a fixed order, and each failure shows a message and stops: storage, an empty
   * selection (skipped while finishing), network, then an unfinished job for this book. onBuyEvent
   * also calls this after saving keys.
   */
  private void startDownload()
  {
    UmengEvents.trackCartoontStartDownNum(this, "点击开始下载");
    List<DownloadTask> pendingChapters = CartoonDownloadManager.getInstance().getPendingChapters(this.bookId);
    List<DownloadTask> downloadedChapters = CartoonDownloadManager.getInstance().getDownloadedChapters(this.bookId);
    // freeSpace is divided by 1000 again with integer division before the float comparison. For
    // example, 2500 becomes 2.
    if (this.freeSpace / 1000 < this.minSpace)
    {
      Toast.makeText(this, "手机空间不足", 0).show();
      return;
    }
    if ((!isFinishing()) && (pendingChapters.size() == 0) && (downloadedChapters.size() == 0))
    {
      Toast.makeText(this, getString(R.string.select_down_null), 0).show();
      return;
    }
    if (!ChapterCache.isNetworkAvailable(this))
    {
      ToastUtil.show(this, "您当前没有网络，请联网后操作");
      return;
    }
    // A nonzero state for this book combined with pending tasks blocks a new start. The returned
    // pending list is cleared and the label is refreshed.
    if ((pendingChapters.size() > 0) && (CartoonDownloadManager.getInstance().getState(this.bookId) != 0))
    {
      ToastUtil.show(this, "有下载任务尚未完成，请稍后");
      pendingChapters.clear();
      updateDownloadButton();
      return;
    }
    // Outside wifi the user has to confirm the download first
    if (ChapterCache.getNetworkType(this) != 1)
    {
      // This path returns after showing the dialog, so downloadChapters is not called here. The
      // two listeners receive both this activity and the dialog.
      View dialogView = View.inflate(this, R.layout.down_load_wifi_layout, null);
      View cancelButton = dialogView.findViewById(R.id.tv_qx_btn);
      View confirmButton = dialogView.findViewById(R.id.tv_qd_btn);
      AlertDialog dialog = new AlertDialog.Builder(this).create();
      dialog.getWindow().requestFeature(1);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      dialog.show();
      // The custom view is set after show() because the dialog builds its own content when first
      // shown, which would replace a view set earlier.
      dialog.getWindow().setContentView(dialogView);
      cancelButton.setOnClickListener(new WifiDialogCancelListener(this, dialog));
      confirmButton.setOnClickListener(new WifiDialogConfirmListener(this, dialog));
      return;
    }
    downloadChapters();
  }

  /**
   * Builds a list of 1-based chapter numbers to buy, records the request kind in downloadMode, and
   * then either sends one purchase request, opens login, or shows the no-chapter tip when the list
   * is empty.
   */
  final void downloadChapters()
  {
    int nothingToBuy = 0;
    this.downloadMode = 0;
    List<DownloadTask> pendingChapters = CartoonDownloadManager.getInstance().getPendingChapters(this.bookId);
    List<DownloadTask> pendingTasks = CartoonDownloadManager.getInstance().getPendingChapters(this.bookId);
    List<DownloadTask> downloadedTasks = CartoonDownloadManager.getInstance().getDownloadedChapters(this.bookId);
    List<DownloadTask> tasks;
    // When nothing is pending but downloaded tasks exist and the book's state is 0, the downloaded
    // tasks are processed instead.
    if ((pendingTasks.size() == 0) && (downloadedTasks.size() > 0) && (CartoonDownloadManager.getInstance().getState(this.bookId) == 0))
      tasks = downloadedTasks;
    else
      tasks = pendingTasks;
    List<String> chaptersToBuy = new ArrayList<>();
    CartoonDownloadManager.getInstance();
    // Saved keys for this book, keyed by Integer chapter number. Only the first branch below reads
    // them.
    Map chapterKeys = CartoonDownloadManager.loadChapterKeys(this.bookId);
    for (DownloadTask task : tasks)
    {
      // Task indexes are 0-based while chapter numbers sent onward are 1-based, so index 4 becomes
      // chapter 5.
      int chapterNumber = task.getIndex() + 1;
      // A locked chapter for a user with neither monthly access nor VIP gives mode 1. With a saved
      // key map, the chapter is added only when its key passes isUsable; without a map, every such
      // locked chapter is added.
      if ((task.isLocked()) && (!CartoonChapterManager.getInstance().isMonthly()) && (!UserManager.isVipUser(ZSReaderSDK.getApp())))
      {
        // downloadMode is overwritten on each matching task, so the last matching task decides
        // which request is sent.
        this.downloadMode = 1;
        if (chapterKeys != null)
        {
          if (ChapterCache.isUsable((String)chapterKeys.get(Integer.valueOf(chapterNumber))))
            chaptersToBuy.add("" + chapterNumber);
          continue;
        }
        chaptersToBuy.add("" + chapterNumber);
      }
      else if (!CartoonChapterManager.getInstance().isMonthly())
      {
        // A non-monthly VIP user gives mode 3. An unlocked chapter for a non-monthly, non-VIP user
        // adds nothing and leaves the mode unchanged.
        if (UserManager.isVipUser(ZSReaderSDK.getApp()))
        {
          this.downloadMode = 3;
          if (CartoonChapterManager.getInstance().getChapterKeys() != null)
          {
            String key = CartoonChapterManager.getInstance().getChapterKeys().get(chapterNumber);
            if ((task.isLocked()) && (ChapterCache.isUsable(key)))
              chaptersToBuy.add("" + chapterNumber);
          }
          else if (task.isLocked())
          {
            chaptersToBuy.add("" + chapterNumber);
          }
        }
      }
      else
      {
        // Monthly access gives mode 2, using the same key test as mode 3.
        this.downloadMode = 2;
        if (CartoonChapterManager.getInstance().getChapterKeys() != null)
        {
          String key = CartoonChapterManager.getInstance().getChapterKeys().get(chapterNumber);
          if ((task.isLocked()) && (ChapterCache.isUsable(key)))
            chaptersToBuy.add("" + chapterNumber);
        }
        else if (task.isLocked())
        {
          chaptersToBuy.add("" + chapterNumber);
        }
      }
    }
    if (chaptersToBuy.size() > 0)
    {
      // Counts the pending chapters that need no purchase. For example, 10 pending with 4 to buy
      // gives 6.
      int freeCount = pendingChapters.size() - chaptersToBuy.size();
      if (UserManager.isLoggedIn())
      {
        switch (this.downloadMode)
        {
        default:
          break;
        case 1:
          UserManager.downloadChapters(this, this.bookId, this.tocId, "", chaptersToBuy, freeCount);
          break;
        case 2:
          // Mode 2 sends the listed chapter numbers together in one batch request.
          requestDownload(UserManager.getCurrentUser().getToken(), this.bookId, this.tocId, chaptersToBuy);
          break;
        case 3:
          // The range starts at the first VIP chapter. For 10 chapters with the first VIP at index
          // 4, it sends start "5" and count "6".
          int firstVipChapter = findFirstVipChapter();
          // findFirstVipChapter returns 0 when no chapter is VIP, which makes the count
          // chapters.length + 1.
          int vipChapterCount = this.chapters.length - firstVipChapter + 1;
          String startChapter = "" + firstVipChapter;
          String chapterCount = "" + vipChapterCount;
          CartoonDownloadManager downloadManager = CartoonDownloadManager.getInstance();
          String bookId = this.bookId;
          String tocId = this.tocId;
          String token = UserManager.getCurrentUser().getToken();
          PayDelegateCallback payCallback = new PayDelegateCallback(this);
          // The result goes to BatchPayCallback2 together with the manager and a
          // PayDelegateCallback that wraps this activity.
          ChapterBuyService.getInstance().buyChapters(bookId, tocId, token, startChapter, chapterCount, new BatchPayCallback2(downloadManager, payCallback, bookId));
          break;
        }
      }
      else
      {
        // A user who is not logged in but has chapters to buy is sent to the login screen, and no
        // purchase is sent.
        startActivity(AuthLoginActivity.createIntent(this));
      }
    }
    else
    {
      nothingToBuy = 1;
    }
    // Only an empty purchase list reaches the tip. The purchase paths leave the next step to their
    // callbacks.
    if (nothingToBuy != 0)
      showNoChapterTip();
  }

  final void showNoChapterTip()
  {
    runOnUiThread(new StartDownloadTask(this));
  }

  /**
   * Returns the 1-based number of the first VIP chapter, or 0 when none is VIP. For example, VIP
   * flags at indexes 3 and 4 give 4.
   */
  private int findFirstVipChapter()
  {
    for (int i = 0; i < this.chapters.length; i++)
      if (this.chapters[i].isVip())
        return i + 1;
    return 0;
  }

  /**
   * Joins the chapter numbers into bracketed, comma-separated text without quotes. For example,
   * ["3","7"] becomes "[3,7]" and an empty list becomes "[]".
   */
  private void requestDownload(String token, String bookId, String tocId, List<String> chapterList)
  {
    StringBuilder builder = new StringBuilder();
    builder.append("[");
    for (int i = 0; i < chapterList.size(); i++)
      builder.append(i == chapterList.size() - 1 ? chapterList.get(i) : chapterList.get(i) + ",");
    String chapterArray = builder.append("]").toString();
    BookBuyService.getInstance().batchBuy(tocId, bookId, chapterArray, token, new BatchBuyCallback(this, bookId));
  }

  /**
   * Keys are saved before startDownload so the rerun of downloadChapters can read them through
   * loadChapterKeys.
   */
  @Subscribe
  public void onBuyEvent(ChaptersPurchasedEvent event)
  {
    CartoonDownloadManager.getInstance();
    CartoonDownloadManager.saveChapterKeys(event.getChapters(), this.bookId);
    startDownload();
  }

  @Subscribe
  public void onLoadEvent(ChapterLoadEvent event)
  {
    runOnUiThread(new ChapterLoadTask(this, event));
  }

  /**
   * Progress for other books, and null events, are ignored.
   */
  @Subscribe
  public void OnProgressEvent(BookProgressEvent event)
  {
    if ((event != null) && (this.bookId.equals(event.getBookId())))
      runOnUiThread(new ProgressEventTask(this, event));
  }

  /**
   * Two handlers share this name. The bus tells them apart by parameter type, so each one receives
   * only its own event class.
   */
  @Subscribe
  public void OnSuccessEvent(DownloadSuccessEvent event)
  {
    runOnUiThread(new SuccessEventTask(this, event));
  }

  @Subscribe
  public void OnSuccessEvent(DownloadCompleteEvent event)
  {
    runOnUiThread(new CompleteEventTask(this));
  }

  @Subscribe
  public void OnItemSuccessEvent(DownloadProgressEvent event)
  {
    runOnUiThread(new DownloadRefreshTask(this, event));
  }

  @Subscribe
  public void onFailureEvent(DownloadQueueEvent event)
  {
    runOnUiThread(new DownloadQueueToastTask(this, event));
  }

  /**
   * Unregisters the subscription made in onCreate so the bus stops delivering events to this
   * activity.
   */
  protected void onDestroy()
  {
    super.onDestroy();
    EventBus.getInstance().unregister(this);
  }

  /**
   * Posts a list refresh to the UI thread, so background callbacks can call it.
   */
  static void refreshDownloadListOnUiThread(CartoonReaderDownLoadActivity activity, boolean flag)
  {
    activity.runOnUiThread(new RefreshDownloadTask(activity));
  }
}

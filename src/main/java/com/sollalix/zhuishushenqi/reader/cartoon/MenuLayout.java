/*
 * Overlay menu for the cartoon reader that attaches itself to, and detaches itself from, a host
 * ViewGroup. The host must call setRootView, while setParam and setSeekBarChangeChapter supply the
 * book ids, the title and the page position. toggleMenu and hideMenu add or remove the view and
 * switch fullscreen through CartoonChapterManager. Page buttons, back and seek-bar releases are
 * forwarded to the CartoonMenuListener, while the table-of-contents, settings and download buttons
 * open a dialog, a popup or an activity directly.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenririo.comicsreader.reader.setting.Setting;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.reader.ReaderOptionActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.util.UserManager;

import java.util.LinkedList;

public class MenuLayout extends RelativeLayout
  implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
  private String bookId;
  private String tocId;
  /**
   * Becomes true only when toggleMenu attaches the view, and false when hideMenu runs with a
   * rootView set.
   */
  private boolean menuShown = false;
  private ViewGroup rootView;
  private Context context;
  private TextView prePageView;
  private TextView nextPageView;
  private SeekBar brightnessBar;
  private TextView titleView;
  private LinearLayout tocLayout;
  private LinearLayout settingLayout;
  private LinearLayout downloadLayout;
  private TextView chapterNumView;
  /**
   * currentPage is 0-based, and the page label shows currentPage + 1 over pageCount.
   */
  private int currentPage;
  private int pageCount;
  private int chapterIndex;
  /**
   * Not read here except to pass on as an intent extra to the download screen.
   */
  private boolean canUseMonthlyKey;
  CartoonReaderTocDialog tocDialog;
  TocItemListener tocListener;
  private CartoonMenuListener cartoonListener;

  public MenuLayout(Context context)
  {
    this(context, null);
  }

  public MenuLayout(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  /**
   * The rl_menuLayout_layout view shares this click listener, so a tap on it reaches onClick and
   * hides the menu.
   */
  public MenuLayout(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
    View view = LayoutInflater.from(getContext()).inflate(R.layout.cartoon_menu_layout, this);
    findViewById(R.id.rl_menuLayout_layout).setOnClickListener(this);
    this.prePageView = ((TextView)view.findViewById(R.id.ct_tv_pre_page));
    this.nextPageView = ((TextView)view.findViewById(R.id.ct_tv_next_page));
    this.brightnessBar = ((SeekBar)view.findViewById(R.id.sb_brightness));
    this.titleView = ((TextView)findViewById(R.id.reader_oper_top_title));
    this.tocLayout = ((LinearLayout)view.findViewById(R.id.read_opt_toc));
    this.settingLayout = ((LinearLayout)view.findViewById(R.id.read_opt_setting));
    this.downloadLayout = ((LinearLayout)view.findViewById(R.id.reader_download));
    this.chapterNumView = ((TextView)findViewById(R.id.tv_cartoon_num));
    view.findViewById(R.id.reader_oper_back).setOnClickListener(this);
    view.findViewById(R.id.share_cartoon).setOnClickListener(this);
    findViewById(R.id.reader_setting_cartoon).setOnClickListener(this);
    this.prePageView.setOnClickListener(this);
    this.nextPageView.setOnClickListener(this);
    this.tocLayout.setOnClickListener(this);
    this.settingLayout.setOnClickListener(this);
    this.downloadLayout.setOnClickListener(this);
    this.brightnessBar.setOnSeekBarChangeListener(this);
  }

  public void setParam(String bookId, String tocId, String title, boolean canUseMonthlyKey)
  {
    this.bookId = bookId;
    this.tocId = tocId;
    this.canUseMonthlyKey = canUseMonthlyKey;
    this.titleView.setText(title);
  }

  public void setRootView(ViewGroup rootView)
  {
    this.rootView = rootView;
  }

  /**
   * A show request does nothing unless the view has no parent and rootView is set. setSeekBar runs
   * before the view is added, so the bar and label are current when it first appears.
   */
  public final void toggleMenu()
  {
    if (!this.menuShown)
    {
      if ((getParent() == null) && (this.rootView != null))
      {
        setSeekBar();
        this.rootView.addView(this);
        this.menuShown = true;
        CartoonChapterManager.getInstance();
        CartoonChapterManager.setFullscreen((Activity)getContext(), true);
      }
      return;
    }
    hideMenu();
  }

  /**
   * Without a rootView this returns early, and menuShown keeps its value.
   */
  public final void hideMenu()
  {
    if (this.rootView == null)
      return;
    this.rootView.removeView(this);
    this.menuShown = false;
    CartoonChapterManager.getInstance();
    CartoonChapterManager.setFullscreen((Activity)getContext(), false);
  }

  /**
   * The bar's max is pageCount - 1 because progress holds a 0-based page. For example, 20 pages
   * give a max of 19, and page 5 is labelled "6/20".
   */
  public void setSeekBar()
  {
    this.brightnessBar.setMax(-1 + this.pageCount);
    // An out-of-range page leaves the previous progress and label in place.
    if ((this.currentPage < 0) || (this.currentPage >= this.pageCount))
      return;
    this.brightnessBar.setProgress(this.currentPage);
    updatePageText(1 + this.currentPage + "/" + this.pageCount);
  }

  /**
   * Progress is acted on only when the drag ends, in onStopTrackingTouch.
   */
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
  }

  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  /**
   * cartoonListener must be set through setCartoonOnItemClickListener before the user can drag,
   * tap back or turn pages.
   */
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    this.cartoonListener.onSeek(seekBar.getProgress());
    // currentPage is updated before updatePageText because the label's colored span length is
    // computed from currentPage.
    this.currentPage = seekBar.getProgress();
    updatePageText(1 + seekBar.getProgress() + "/" + this.pageCount);
  }

  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.reader_oper_back)
    {
      this.cartoonListener.onBack();
      return;
    }
    if (id == R.id.read_opt_toc)
    {
      UmengEvents.trackCartoonChapterNum(getContext());
      try
      {
        CartoonChapterManager.getInstance().getCachedImages();
        // VIP users get the dialog built with true, and other users get the manager's monthly
        // flag.
        if (UserManager.isVipUser(ZSReaderSDK.getApp()))
          this.tocDialog = CartoonReaderTocDialog.newInstance(true);
        else
          this.tocDialog = CartoonReaderTocDialog.newInstance(CartoonChapterManager.getInstance().isMonthly());
        // The dialog receives a LinkedList copy of the downloaded chapters instead of the
        // manager's own collection.
        LinkedList chapterList = new LinkedList<>(CartoonChapterManager.getInstance().getDownloadedChapters());
        this.tocDialog.init(CartoonChapterManager.getInstance(), chapterList, this.chapterIndex);
        this.tocDialog.setOnItemClickListener(new ChapterTocListener(this));
        FragmentManager fragmentManager = ((Activity)this.context).getFragmentManager();
        this.tocDialog.show(fragmentManager, "ReaderTocDialog");
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return;
      }
    }
    if (id == R.id.read_opt_setting)
    {
      UmengEvents.trackCartoonBrightness(getContext());
      // The popup shares the same root view, and the menu is removed once the popup is shown.
      SettingPopLayout settingPopLayout = new SettingPopLayout(this.context);
      settingPopLayout.setRootView(this.rootView);
      settingPopLayout.show();
      hideMenu();
      return;
    }
    if (id == R.id.reader_download)
    {
      hideMenu();
      UmengEvents.trackCartoontDownNum(getContext(), "点击下载按钮");
      // These three extras are read by CartoonReaderDownLoadActivity.onCreate.
      Intent intent = new Intent(getContext(), CartoonReaderDownLoadActivity.class);
      intent.putExtra("canUseMonthlyKey", this.canUseMonthlyKey);
      intent.putExtra("bookId", this.bookId);
      intent.putExtra("tocId", this.tocId);
      getContext().startActivity(intent);
      return;
    }
    if (id == R.id.ct_tv_pre_page)
    {
      this.cartoonListener.onPrePage();
      return;
    }
    if (id == R.id.ct_tv_pre_page)
    {
      this.cartoonListener.onPrePage();
      return;
    }
    if (id == R.id.ct_tv_next_page)
    {
      this.cartoonListener.onNextPage();
      return;
    }
    if (id == R.id.rl_menuLayout_layout)
    {
      hideMenu();
      return;
    }
    if (id == R.id.reader_setting_cartoon)
    {
      // The "Cartoon" extra is passed to ReaderOptionActivity.
      Intent intent = new Intent(getContext(), ReaderOptionActivity.class);
      intent.putExtra("Cartoon", "Cartoon");
      getContext().startActivity(intent);
    }
  }

  /**
   * Progress is set before setSeekBar updates the max. setSeekBar then applies the page again, so
   * a value clamped by an older max is corrected.
   */
  public void setSeekBarChangeChapter(int currentPage, int pageCount, int chapterIndex)
  {
    this.currentPage = currentPage;
    this.pageCount = pageCount;
    this.chapterIndex = chapterIndex;
    this.brightnessBar.setProgress(this.currentPage);
    updatePageText(1 + this.currentPage + "/" + this.pageCount);
    setSeekBar();
  }

  /**
   * Colors only the current page number at the start of the text. For example, currentPage 9
   * produces "10/20" with the first 2 characters colored.
   */
  private void updatePageText(String text)
  {
    SpannableStringBuilder builder = new SpannableStringBuilder(text);
    int end = ("" + (1 + this.currentPage)).length();
    builder.setSpan(new ForegroundColorSpan(-65536), 0, end, 33);
    this.chapterNumView.setText(builder);
  }

  public void setSetting(Setting setting)
  {
  }

  public void setTocOnItemClickListener(TocItemListener listener)
  {
    this.tocListener = listener;
  }

  public void setCartoonOnItemClickListener(CartoonMenuListener listener)
  {
    this.cartoonListener = listener;
  }

  /**
   * Receives the menu's navigation actions: the previous and next page buttons, a seek-bar release
   * with its 0-based page, and back.
   */
  public static abstract interface CartoonMenuListener
  {
    public abstract void onPrePage();

    public abstract void onSeek(int progress);

    public abstract void onNextPage();

    public abstract void onBack();
  }

  public static abstract interface TocItemListener
  {
    public abstract void onTocItemClick(int position);
  }
}

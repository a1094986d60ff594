/*
 * Side-sheet dialog listing the chapters held by an EpubBookManager. It offers a sort toggle, a
 * vertical seek bar for long lists, and per-row cache and lock icons. setData must supply the
 * manager before the view is created, because onCreateView reads its chapter count. onCreate picks
 * a theme from night mode or the saved background mode, and onStart and onResume fill the list and
 * scroll near the current chapter. When the list is sorted descending, row positions are mirrored
 * through reversePosition, so clicks, highlighting and lock checks still work in chapter indices.
 * The chosen chapter index goes to the listener set with setOnTocClickListener.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.common.util.prefs.ChapterCache;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.adapter.ListBaseAdapter;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.util.UserManager;
import com.sollalix.zhuishushenqi.view.VerticalSeekBar;

import java.util.LinkedList;

public class EpubReaderTocDialog extends DialogFragment implements AdapterView.OnItemClickListener
{
  private TextView titleView;
  ListView tocList;
  VerticalSeekBar progressSeek;
  ImageButton sortButton;
  TocAdapter adapter;
  /**
   * True while the list is moving, as set by TocScrollListener.
   */
  boolean scrolling;
  /**
   * Loaded from the "IsTocSortDown" preference and flipped by SortClickListener; TocScrollListener
   * and the adapter also read it.
   */
  Boolean sortDescending;
  EpubBookManager bookManager;
  private DialogInterface.OnClickListener itemClickListener;
  /**
   * Names of cached .epub chapter files, used for the cache icon. It may be null, which hides
   * every cache icon.
   */
  private LinkedList<String> cachedFileNames;
  /**
   * When true, lock icons are hidden and locked chapters are not greyed. Only newInstance sets it;
   * the no-argument constructor leaves it false.
   */
  private boolean noVipLock;

  @SuppressLint({"ValidFragment"})
  private EpubReaderTocDialog(boolean noVipLock)
  {
    this.noVipLock = noVipLock;
  }

  public EpubReaderTocDialog()
  {
  }

  public static EpubReaderTocDialog newInstance(boolean noVipLock)
  {
    return new EpubReaderTocDialog(noVipLock);
  }

  /**
   * Night mode takes precedence over the background mode. Background modes 6 (the default), 2, 3
   * and 10 map to their styles; any other value leaves themeRes at 0. Style 1 is
   * DialogFragment.STYLE_NO_TITLE.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.sortDescending = Boolean.valueOf(ChapterCache.getBoolean(getActivity(), "IsTocSortDown", false));
    if (UserManager.isNightMode(getActivity()))
    {
      this.themeRes = R.style.TocDialogYJ_EpubAndCartoon;
      int i = this.themeRes;
      setStyle(1, i);
      return;
    }
    switch (ChapterCache.getInt(ZSReaderSDK.getApp(), "pref_key_bg_mode", 6))
    {
    default:
      break;
    case 6:
      this.themeRes = R.style.TocDialogDZ_EpubAndCartoon;
      break;
    case 2:
      this.themeRes = R.style.TocDialogSS_EpubAndCartoon;
      break;
    case 3:
    	this.themeRes = R.style.TocDialogLDS_EpubAndCartoon;
    	break;
    case 10:
      this.themeRes = R.style.TocDialogTH_EpubAndCartoon;
    }
    setStyle(1, this.themeRes);
  }

  /**
   * Also used by TocAdapter for its theme colours and by the themed row inflater.
   */
  private int themeRes;

  /**
   * The window is 89.5% of the screen width (1080 px gives 966), full height (-1), and
   * left-aligned (gravity 3). The background is a default ColorDrawable, which is transparent. Any
   * exception, including a missing manager, returns a null view.
   */
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view;
    try
    {
      view = inflater.inflate(R.layout.epub_toc_dialog, container, false);
      getDialog().requestWindowFeature(1);
      Window window = getDialog().getWindow();
      window.getDecorView().setPadding(0, 0, 0, 0);
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      layoutParams.width = (int)(0.895F * ChapterCache.getScreenSize(ZSReaderSDK.getApp())[0]);
      layoutParams.height = -1;
      layoutParams.gravity = 3;
      layoutParams.windowAnimations = R.style.EpbTocDialogAnimation;
      window.setAttributes(layoutParams);
      Drawable background = new ColorDrawable();
      window.setBackgroundDrawable(background);
      this.titleView = ((TextView)view.findViewById(R.id.dialog_toc_title_2));
      view.findViewById(R.id.dialog_toc_2);
      this.tocList = ((ListView)view.findViewById(R.id.dialog_toc_list_2));
      this.sortButton = ((ImageButton)view.findViewById(R.id.sort_toc));
      this.progressSeek = ((VerticalSeekBar)view.findViewById(R.id.progress_seek));
      // The seek bar is shown only for more than 50 chapters.
      if (this.bookManager.getChapterCount() > 50)
        this.progressSeek.setVisibility(View.VISIBLE);
      else
        this.progressSeek.setVisibility(View.GONE);
      if (this.sortDescending)
        this.sortButton.setImageResource(R.drawable.toc_sort_down);
      else
        this.sortButton.setImageResource(R.drawable.toc_sort_up);
      // Rows are inflated with the dialog's theme so their attributes resolve to the chosen style.
      LayoutInflater themedInflater = LayoutInflater.from(new ContextThemeWrapper(getActivity(), this.themeRes));
      this.adapter = new TocAdapter(themedInflater);
      this.tocList.setAdapter(this.adapter);
      this.tocList.setOnItemClickListener(this);
      this.tocList.setOnScrollListener(new TocScrollListener(this));
      this.sortButton.setOnClickListener(new SortClickListener(this));
      this.progressSeek.setOnSeekBarChangeListener(new TocSeekBarListener(this));
    }
    catch (Exception e)
    {
      e.printStackTrace();
      view = null;
    }
    return view;
  }

  /**
   * The adapter is refilled on every resume in the current sort order; nothing happens without a
   * manager.
   */
  public void onResume()
  {
    super.onResume();
    if (this.sortDescending.booleanValue())
    {
      if (this.bookManager == null)
        return;
      this.adapter.setItems(getReversedLinks());
    }
    else
    {
      if (this.bookManager == null)
        return;
      this.adapter.setItems(getLinks());
    }
  }

  final ChapterLink[] getLinks()
  {
    return this.bookManager.getChapters();
  }

  /**
   * With 100 chapters and current chapter 10 in ascending order, the list selects row 6 (four rows
   * of context above) and the seek bar gets 89. In descending order, the chapter sits at row 89,
   * so the list selects row 85 and the seek bar gets 10.
   */
  public void onStart()
  {
    super.onStart();
    if (this.bookManager == null)
      return;
    this.progressSeek.setMax(this.bookManager.getChapterCount());
    this.titleView.setText(this.bookManager.getBookTitle());
    int i = this.bookManager.getCurrentIndex();
    if (i == -1)
    {
      this.tocList.setSelection(0);
      return;
    }
    // the seek bar progress always runs opposite to the list order
    if (this.sortDescending)
    {
      this.tocList.setSelection(Math.max(reversePosition(i) - 4, 0));
      this.progressSeek.setProgress(Math.max(i, 0));
      return;
    }
    this.tocList.setSelection(Math.max(i - 4, 0));
    this.progressSeek.setProgress(Math.max(reversePosition(i), 0));
  }

  public final void setData(EpubBookManager bookManager, LinkedList<String> cachedFileNames)
  {
    this.bookManager = bookManager;
    this.cachedFileNames = cachedFileNames;
  }

  /**
   * In descending order, the row position is mirrored back to a chapter index before the listener
   * is called: with 100 chapters, row 0 becomes chapter 99.
   */
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (this.itemClickListener != null)
    {
      DialogInterface.OnClickListener listener = this.itemClickListener;
      Dialog dialog = getDialog();
      if (this.sortDescending.booleanValue())
        position = reversePosition(position);
      listener.onClick(dialog, position);
    }
  }

  public void onCancel(DialogInterface dialogInterface)
  {
    super.onCancel(dialogInterface);
  }

  public void onDismiss(DialogInterface dialogInterface)
  {
    super.onDismiss(dialogInterface);
  }

  /**
   * Mirrors a position within the chapter count and is its own inverse: with 100 chapters, 0 and
   * 99 swap.
   */
  final int reversePosition(int position)
  {
    return -1 + this.bookManager.getChapterCount() - position;
  }

  /**
   * Reverses the copy returned by getChapters, so the manager's own array keeps its order.
   */
  final ChapterLink[] getReversedLinks()
  {
    ChapterLink[] links = this.bookManager.getChapters();
    ChapterCache.reverse(links);
    return links;
  }

  /**
   * Non-VIP chapters are always unlocked. Any exception while checking a VIP chapter also counts
   * as unlocked.
   */
  private boolean isChapterUnlocked(ChapterLink chapterLink, int position)
  {
    boolean vip = chapterLink.isVip();
    try
    {
      if (vip)
      {
        chapterLink.getLink().substring(1 + chapterLink.getLink().lastIndexOf("/"));
        // a VIP chapter is readable once its key is known; keys are stored by 1-based order
        return this.bookManager.getChapterKeysOrNew().containsKey(Integer.valueOf(position + 1));
      }
    }
    catch (Exception e)
    {
    }
    return true;
  }

  public final void setOnTocClickListener(DialogInterface.OnClickListener listener)
  {
    this.itemClickListener = listener;
  }

  /**
   * Theme colours are read once at construction. The view fields are overwritten on each getView
   * call.
   */
  final class TocAdapter extends ListBaseAdapter<ChapterLink>
  {
    private ChapterLink chapterLink;
    private TextView titleView;
    private ImageView cacheIcon;
    private ImageView lockIcon;
    private LayoutInflater inflater;
    private int normalColor = ChapterCache.getThemeColor(EpubReaderTocDialog.this.getActivity(), R.attr.dialog_text_color, EpubReaderTocDialog.this.themeRes);
    private int highlightColor = ChapterCache.getThemeColor(EpubReaderTocDialog.this.getActivity(), R.attr.dialog_text_color_highlight, EpubReaderTocDialog.this.themeRes);
    private int disableColor = ChapterCache.getThemeColor(EpubReaderTocDialog.this.getActivity(), R.attr.dialog_text_color_disable, EpubReaderTocDialog.this.themeRes);

    public TocAdapter(LayoutInflater layoutInflater)
    {
      this.inflater = layoutInflater;
    }

    /**
     * k is the chapter index shown in this row. It is mirrored only in descending order.
     */
    public final View getView(int position, View view, ViewGroup parent)
    {
      this.chapterLink = getItem(position);
      if (view == null)
        view = this.inflater.inflate(R.layout.epub_list_item_toc, parent, false);
      if (this.chapterLink == null)
        return view;
      this.titleView = ((TextView)view.findViewById(R.id.tv_title_2));
      this.cacheIcon = ((ImageView)view.findViewById(R.id.iv_chapter_cache_2));
      this.lockIcon = ((ImageView)view.findViewById(R.id.iv_readable_2));
      int k = EpubReaderTocDialog.this.reversePosition(position);
      if (!EpubReaderTocDialog.this.sortDescending)
        k = position;
      try
      {
        TextView textView = this.titleView;
        // sub-entries are indented according to the underscore-separated fields of the title
        String[] titleParts = this.chapterLink.getTitle().split("_");
        String title;
        // Padding is reset on every bind because recycled rows may carry the indentation of
        // another chapter.
        this.titleView.setPadding(0, 0, 0, 0);
        // The depth depends on the number of underscore fields. "a_b_c" shows "c" unindented.
        // "a_b_1_c" shows " - c" at padding 25, while "a_b_0_c" stays flat. With five fields, a
        // "0" fourth field gives padding 25 and other values give padding 35. Fewer than three or
        // more than five fields show the last field unindented.
        switch (titleParts.length - 2)
        {
        case 1:
          title = titleParts[(-1 + titleParts.length)];
          break;
        case 2:
          if ("0".equals(titleParts[2]))
          {
            title = titleParts[(-1 + titleParts.length)];
            break;
          }
          this.titleView.setPadding(25, 0, 0, 0);
          title = new StringBuilder(" - ").append(titleParts[(-1 + titleParts.length)]).toString();
          break;
        case 3:
          if ("0".equals(titleParts[3]))
          {
            this.titleView.setPadding(25, 0, 0, 0);
            title = new StringBuilder(" - ").append(titleParts[(-1 + titleParts.length)]).toString();
            break;
          }
          this.titleView.setPadding(35, 0, 0, 0);
          title = new StringBuilder("   ").append(titleParts[(-1 + titleParts.length)]).toString();
          break;
        default:
          title = titleParts[(-1 + titleParts.length)];
        }
        textView.setText(title);

        // The current chapter is highlighted and never shows the cache icon. Other chapters show
        // it only when their file is cached and they are unlocked.
        if (k == EpubReaderTocDialog.this.bookManager.getCurrentIndex())
        {
          cacheIcon.setVisibility(View.GONE);
          this.titleView.setTextColor(highlightColor);
        }
        else
        {
          String epubFileName = UserManager.toFileName(chapterLink.getLink()) + ".epub";
          if (EpubReaderTocDialog.this.cachedFileNames != null && EpubReaderTocDialog.this.cachedFileNames.contains(epubFileName)
              && EpubReaderTocDialog.this.isChapterUnlocked(chapterLink, k))
            cacheIcon.setVisibility(View.VISIBLE);
          else
            cacheIcon.setVisibility(View.GONE);
          this.titleView.setTextColor(normalColor);
        }

        // This block decides the final text colour, overriding the one set above. A locked,
        // non-current chapter shows the lock icon and the disabled colour; the current chapter
        // stays highlighted either way.
        if (EpubReaderTocDialog.this.noVipLock)
        {
          this.lockIcon.setVisibility(View.GONE);
          if (k != EpubReaderTocDialog.this.bookManager.getCurrentIndex()) {
            this.titleView.setTextColor(normalColor);
          } else {
            this.titleView.setTextColor(highlightColor);
          }
        }
        else if (isChapterUnlocked(chapterLink, k))
        {
          this.lockIcon.setVisibility(View.GONE);
          if (k != EpubReaderTocDialog.this.bookManager.getCurrentIndex()) {
            this.titleView.setTextColor(normalColor);
          } else {
            this.titleView.setTextColor(highlightColor);
          }
        } else {
          this.lockIcon.setVisibility(View.VISIBLE);
          if (k != EpubReaderTocDialog.this.bookManager.getCurrentIndex()) {
            this.titleView.setTextColor(disableColor);
          } else {
            this.titleView.setTextColor(highlightColor);
          }
        }
      }
      catch (Exception e)
      {
      }
      return view;
    }
  }
}

/*
 * Lays out login modes as icon-and-title cells in a grid with a fixed number of columns.
 * setModeList filters the given mode numbers and requests a layout, and cells are created lazily
 * during onMeasure by addModeViews. When the modes fit in one row all are shown; otherwise
 * columnNum - 1 modes are shown plus a "more" cell. Tapping "more" removes that cell and switches
 * to showing every mode, so the next measure pass appends the rest. Each tap is reported to the
 * OnModeClickedListener after converting the mode with LoginMode.toLoginType.
 */
package com.cyvenor.loginlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.login.LoginModeContract;

import java.util.ArrayList;
import java.util.List;

public final class ImgoLoginModeLayout extends ViewGroup implements LoginModeContract.ModeView {
  /** 固定列数量 */
  private int columnNum;
  /** 模式列表 */
  private List<Integer> modeList;
  /** 为true时显示全部模式，为false时只显示(列数-1)个模式及"更多"按钮 */
  boolean showMoreButton;
  /** 模式点击监听器 */
  LoginModeContract.OnModeClickedListener modeClickListener;

  public ImgoLoginModeLayout(final Context context) {
    this(context, null);
  }

  public ImgoLoginModeLayout(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ImgoLoginModeLayout(
      final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    // Gap between rows, also counted in the measured height.
    itemSpacing = context.getResources().getDimensionPixelSize(R.dimen.margin_login_primary);
  }

  /** 设置点击监听器 */
  @Override
  public final void setOnModeClickedListener(final LoginModeContract.OnModeClickedListener listener) {
    this.modeClickListener = listener;
  }

  /** 释放资源 */
  @Override
  public final void release() {
    modeClickListener = null;
    if (modeList != null) {
      modeList.clear();
      modeList = null;
    }
  }

  /** 设置固定列数量 */
  @Override
  public final void setColumnNum(final int num) {
    // Negative counts become 0, which makes setModeList and both layout passes return early.
    final int fixNum = (num < 0) ? 0 : num;
    if (this.columnNum == fixNum) return;

    this.columnNum = fixNum;
  }

  // 模式与模式布局相关
  /**
   * 设置指定模式列表，列表每行的条数为固定值{@link ImgoLoginModeLayout#columnNum}，过多的将会被折叠
   * 点击"更多"按钮时展开全部
   */
  @Override
  public final void setModeList(final List<Integer> modes) {
    // A list given before setColumnNum sets a positive count is dropped, not kept.
    if (columnNum <= 0) return;
    if (isEmptyList(modes) && isEmptyList(modeList)) {
      return; // 新老列表都是空，无需刷新
    }
    // The previous list and all child views are discarded, so the next measure pass rebuilds the
    // grid from scratch.
    if (this.modeList != null) {
      modeList.clear(); // 移除之前的数据
      modeList = null;
      removeAllViews();
    }
    if (isEmptyList(modes)) return; // 新列表是空，表示移除
    modeList = new ArrayList<>();
    final int size = modes.size();
    for (int i = 0; i < size; i++) {
      final Integer value = modes.get(i);
      if (value == null) continue;
      // Null entries and those for which toLoginType returns 0 are dropped; if none remain, the
      // layout methods return early.
      if (0 == LoginModeContract.LoginMode.toLoginType(value)) continue; // 过滤不支持的模式
      modeList.add(value);
    }
    if (modeList == null || modeList.isEmpty()) return; // 新列表是空，表示退出
    // True when every mode fits in one row. Example: 4 columns and 6 modes give false, so the row
    // shows 3 modes and "more".
    this.showMoreButton = modeList.size() <= columnNum; // 模式数量不超过列数时直接全部显示，无需"更多"按钮
    requestLayout(); // 请求重新测量、布局与重绘
  }

  // 以下为私有实现或自定义实现

  private boolean isEmptyList(final List list) {
    return list == null || list.isEmpty();
  }

  /**
   * hasChild is false while measuring, because children are added there, and true while laying
   * out.
   */
  private boolean isLayoutUnready(final boolean hasChild) {
    return (columnNum <= 0) || (modeList == null || modeList.isEmpty()) || (hasChild && getChildCount() <= 0);
  }

  /** 子控件的最大宽度 */
  private int maxChildWidth;
  /** 子控件的最大高度 */
  private int maxChildHeight;
  /** 行间距 */
  private int itemSpacing;

  /** 测量所有可见子控件，高度非精确值时按行数计算高度 */
  @Override
  protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // super.onMeasure sets a default size that stays in effect whenever a check below returns
    // early.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    maxChildWidth = 0; // 为每次测量做重置处理
    maxChildHeight = 0;

    if (isLayoutUnready( /* hasChild */false)) return;

    // Adding starts at the current child count, so repeated measure passes add only the missing
    // cells.
    addModeViews(); // 需要列出的模式，没有则添加
    final List<View> visibleList = getVisibleChildViewList();
    if (visibleList == null || visibleList.isEmpty()) return; // 无可显示的子控件,忽略
    final int wMode = MeasureSpec.getMode(widthMeasureSpec);
    final int wSize = MeasureSpec.getSize(widthMeasureSpec);
    final int hMode = MeasureSpec.getMode(heightMeasureSpec);
    final int hSize = MeasureSpec.getSize(heightMeasureSpec);
    if (wSize <= 0 || hSize <= 0) return; // 布局无尺寸,忽略
    // 取所有子控件中最大的宽、高
    for (final View child : visibleList) {
      measureChild(child, widthMeasureSpec, heightMeasureSpec);
      maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
      maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
    }
    // Rows are the item count divided by columns, rounded up: 6 items in 4 columns give 1 + 1 = 2
    // rows and a wanted height of 2 * maxChildHeight + itemSpacing. An exact height spec overrides
    // this; the width always takes the spec size.
    final int size = visibleList.size(); // 真实行数：总条目 / 列数 + 余数不为0
    final int rowNum = (size / columnNum) + (0 == (size % columnNum) ? 0 : 1);
    final int desiredHeight = rowNum * maxChildHeight + (rowNum - 1) * itemSpacing;
    final int realHeight = MeasureSpec.EXACTLY == hMode ? hSize : desiredHeight;
    setMeasuredDimension(wSize, realHeight);
  }

  @Override
  protected final void onLayout(
      final boolean changed, final int l, final int t, final int r, final int b) {
    if (isLayoutUnready( /* hasChild */true)) return;
    if (maxChildWidth <= 0 || maxChildHeight <= 0) return;
    final List<View> visibleList = getVisibleChildViewList();
    if (visibleList == null || visibleList.isEmpty()) return; // 无可显示的子控件,忽略
    final int layoutWidth = getMeasuredWidth();
    // Each column gets an equal share of the width, and each child is centred in its cell of
    // height maxChildHeight. Example: width 400, 4 columns, item 5 of width 60 lands in row 1,
    // column 1, with left = 100 + 20 = 120.
    final int itemWidth = layoutWidth / columnNum;
    final int size = visibleList.size();
    for (int i = 0; i < size; i++) {
      final View child = visibleList.get(i);
      final int w = child.getMeasuredWidth();
      final int h = child.getMeasuredHeight();
      if (w <= 0 || h <= 0) continue;
      final int r0 = i / columnNum; // 算出控件在第几行及第几列，先获得坐标系
      final int c0 = i % columnNum;
      final int left = c0 * itemWidth + (itemWidth - w) / 2;
      final int top = r0 * (maxChildHeight + itemSpacing) + (maxChildHeight - h) / 2;
      final int right = left + w;
      final int bottom = top + h;
      child.layout(left, top, right, bottom);
    }
  }

  /** 添加模式布局，未显示全部时在末尾添加"更多" */
  private void addModeViews() {
    // With every mode shown, the loop runs to the end of the list; otherwise it stops at columnNum
    // - 1, leaving one cell for "more", which is added only while the row is not full.
    int from = getChildCount(); // 已开始添加的数量
    int end = showMoreButton ? modeList.size() : columnNum - 1;
    for (int i = from; i < end; i++) { // 添加模式列表中的模式
      final View child = createModeView(modeList.get(i));
      if (child == null) continue;
      addView(child);
    }
    if (!showMoreButton) { // 未显示全部
      if (getChildCount() >= columnNum) return; // 已满一行则不添加
      final View btnMore = createModeView(1); // 添加"更多"按钮
      if (btnMore == null) return;
      addView(btnMore);
    }
  }

  /** 根据模式创建条目view，tag用于在{@link ImgoLoginModeLayout#removeMoreButton()}中识别"更多"按钮 */
  private final View createModeView(final Integer mode) {
    // Mode 1 builds the "more" cell and modes 2 to 8 use their own icon and title; any other value
    // returns null, and the caller skips it.
    if (mode == null) return null;
    int drawable = 0;
    int textResId = 0;
    int intValue = mode;
    switch (intValue) {

      case 1:
        {
          drawable = R.drawable.icon_login_mode_more;
          textResId = R.string.imgo_login_mode_more;
          break;
        }
      case 2:
        {
          drawable = R.drawable.icon_login_mode_mail;
          textResId = R.string.imgo_login_mode_mail;
          break;
        }
      case 3:
        {
          drawable = R.drawable.icon_login_mode_wechat;
          textResId = R.string.imgo_login_mode_wechat;
          break;
        }
      case 4:
        {
          drawable = R.drawable.icon_login_mode_qq;
          textResId = R.string.imgo_login_mode_qq;
          break;
        }
      case 5:
        {
          drawable = R.drawable.icon_login_mode_weibo;
          textResId = R.string.imgo_login_mode_weibo;
          break;
        }
      case 6:
        {
          drawable = R.drawable.icon_login_mode_facebook;
          textResId = R.string.imgo_login_mode_facebook;
          break;
        }
      case 7:
        {
          drawable = R.drawable.icon_login_mode_twitter;
          textResId = R.string.imgo_login_mode_twitter;
          break;
        }
      case 8:
        {
          drawable = R.drawable.icon_login_mode_google;
          textResId = R.string.imgo_login_mode_google;
          break;
        }
      default:
        {
          return null;
        }
    }
    final View view = createItemView(drawable, textResId);
    view.setOnClickListener(
        new View.OnClickListener() {
          public final void onClick(final View v) {
            // Tapping "more" removes it and sets showMoreButton from whether it was found; the
            // listener is still told of the tap.
            if (1 == intValue) { // 点击"更多"时移除该按钮并显示全部
              showMoreButton = removeMoreButton();
            }
            if (modeClickListener != null) {
              modeClickListener.onModeClicked(LoginModeContract.LoginMode.toLoginType(intValue));
            }
          }
        });
    // The mode number is stored as the tag, so removeMoreButton can find the cell tagged 1.
    view.setTag(mode);
    return view;
  }

  /** 创建模式条目view */
  private final View createItemView(final int drawable, final int textResId) {
    final View view = inflate(getContext(), R.layout.item_imgo_login_grid, null);
    final ImageView icoIv = (ImageView) view.findViewById(R.id.ivImage);
    final TextView titleTv = (TextView) view.findViewById(R.id.tvTitle);
    icoIv.setImageResource(drawable);
    titleTv.setText(textResId);
    return view;
  }

  /** 获取所有可视的子控件 */
  private final List<View> getVisibleChildViewList() {
    // Returns null rather than an empty list when there are no children; gone or invisible
    // children are left out and take no grid cell.
    final int childNum = getChildCount();
    if (childNum <= 0) return null;
    final List<View> visibleList = new ArrayList<>();
    for (int i = 0; i < childNum; i++) {
      final View child = getChildAt(i);
      if (child == null) continue;
      if (child.getVisibility() != View.VISIBLE) continue;
      visibleList.add(child);
    }
    return visibleList;
  }

  /** 移除条目列表中的"更多"按钮 */
  final boolean removeMoreButton() {
    // Removes only the first child tagged 1 and returns true; returns false when none is found,
    // which leaves showMoreButton false.
    final int childNum = getChildCount();
    if (childNum > 0) {
      for (int i = 0; i < childNum; i++) {
        final View child = getChildAt(i);
        if (child == null) continue;
        final Object tag = child.getTag();
        if (tag == null || !(tag instanceof Integer)) continue; // 都没有tag的话就不是关心的类型
        final Integer type = (Integer) tag;
        if (1 == type) {
          removeViewAt(i);
          return true;
        }
      }
    }
    return false;
  }
}

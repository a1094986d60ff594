/*
 * Layout that hosts the book's InnerView text view and passes settings, selection queries, touch
 * and drawing to it or to the ReaderConfig singleton. The static helpers act on the popup, page
 * turner and spine stored in ReaderConfig, not on a given instance. initViews must run once the
 * layout is inflated, because several methods use innerView without checking it for null.
 */
package com.peltario.epubreader.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.peltario.epubreader.R;

import jedi.option.Option;
import jedi.option.Options;

public class BookView extends LinearLayout implements com.peltario.epubreader.selection.SelectionActionModeCallback.SelectedTextProvider
{
	private String filePath;
	public InnerView innerView;
	private View popupMenuView;
	private SelectMenuListener selectMenuListener;
	/**
	 * Read by FooterPainter as its left margin for the footer text.
	 */
	public int horizontalMargin = 0;
	public int verticalMargin = 0;
	public int lineSpacing = 0;
	/** The text view's left, right and bottom padding; the pages are measured with it. */
	public int padding = 0;

	/**
	 * Sets the popup to 90% of the inner view's width, so 1000 px gives 900; does nothing if the
	 * popup, view or inner view is missing.
	 */
	public static void fitPopup()
	{
		ReaderConfig config = ReaderConfig.getInstance();

		if (config.popup != null && config.bookView != null && config.bookView.innerView != null)
		{
			int width = (int)(0.9D * config.bookView.innerView.getWidth());
			config.popup.setWidth(width);
		}

	}


	public void setTextSize(float size)
	{
		if (innerView != null){
			Context context = this.getContext();
			int i = 0;
			if (context != null){
				// Size is divided by the integer widthPixels / 360, at least 1. A 1080 px wide screen
				// gives 3, so size 48 becomes 16.
				int scaledDensity = (int)(size/Math.max(1, context.getResources().getDisplayMetrics().widthPixels/360)+0.5F);
				i = scaledDensity;
			}
			// Adding 0.5 before the cast rounds half up: 50 on a 1080 px screen gives 16.67 + 0.5,
			// stored as 17. Without a context the size sent is 0.
			innerView.setTextSize(i);
		}
		ReaderConfig config = ReaderConfig.getInstance();
		// The popup gets the unscaled size.
		if (config.popup != null)
			config.popup.setTextSize(size);
	}


	/**
	 * Both page moves are no-ops when no page turner is set.
	 */
	public static void nextPage()
	{
		ReaderConfig config = ReaderConfig.getInstance();

		if (config.pageTurner != null)
			config.pageTurner.nextPage();
	}

	public static void previousPage()
	{
		ReaderConfig config = ReaderConfig.getInstance();

		if (config.pageTurner != null)
			config.pageTurner.previousPage();
	}

	public static boolean isFirstPage()
	{
		ReaderConfig config = ReaderConfig.getInstance();

		// With no spine loaded the book counts as at its first page.
		if (config.spine == null)
			return true;
		return (config.spine.getPosition() == 0) && config.pageTurner.isAtStart();
	}

	public static boolean isLastPage()
	{
		ReaderConfig config = ReaderConfig.getInstance();

		if (config.spine == null)
			return false;
		// With 5 spine entries this needs position 4 or more and the page turner at its end.
		return config.spine.getPosition() >= config.spine.size() - 1 && config.pageTurner.isAtEnd();
	}

	@Override
	public final Option<String> getSelectedText()
	{
		int i = this.innerView.getSelectionStart();
		int j = this.innerView.getSelectionEnd();
		// Returns none unless the start is non-negative, the end is positive and the end lies past the start.
		if (i<0||j<=0||(j-i)<=0)return Options.none();

		return Options.some(this.innerView.getText().subSequence(this.innerView.getSelectionStart(), this.innerView.getSelectionEnd()).toString());
	}

	static void navigateTo(BookView view, String href)
	{
		ReaderConfig.getInstance().navigateTo(href);
	}

	public BookView(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
	}

	/**
	 * Sets the callback before restarting, and sets the field "offsets" of the book stored under
	 * this file path to null by reflection.
	 */
	public final void reload(com.sdk.ReaderCallback callback)
	{
		ReaderConfig.getInstance().setCallback(callback);
		com.peltario.epubreader.footer.ReflectUtil.setField(ReaderConfig.getInstance().books.get(this.filePath), "offsets", null);
		ReaderConfig.getInstance().restart();
	}

	@Override
	public final int getSelectionStart()
	{
		return this.innerView.getSelectionStart();
	}

	@Override
	public final int getSelectionEnd()
	{
		return this.innerView.getSelectionEnd();
	}

	public final String getFilePath()
	{
		return this.filePath;
	}

	@TargetApi(14)
	public final void initViews()
	{
		// The layout must contain a view with id innerView of type InnerView.
		this.innerView = ((InnerView)findViewById(R.id.innerView));
		this.innerView.setBookView(this);
		this.innerView.setCursorVisible(false);
		this.innerView.setLongClickable(true);
		setVerticalFadingEdgeEnabled(false);
		this.innerView.setFocusable(true);
		this.innerView.setLinksClickable(true);
		ReaderStorage.getInstance().setLinkOpener(LinkOpener.create(this));
		this.innerView.setMovementMethod(net.nightwhistler.htmlspanner.spans.i.a());
		// This overrides the earlier setLongClickable(true), so long click ends up off.
		this.innerView.setLongClickable(false);
		this.innerView.setDefaultSelectionColor(Color.parseColor("#ADADAD"));
		// Copy, mark and share in the inflated menu share one listener bound to the inner view.
		this.popupMenuView = LayoutInflater.from(this.innerView.getContext()).inflate(R.layout.tpl_select_menu, null);
		this.innerView.setPopupMenuView(this.popupMenuView);
		this.selectMenuListener = new SelectMenuListener(this.innerView.getContext(), this.innerView);
		this.popupMenuView.findViewById(R.id.select_menu_copy).setOnClickListener(this.selectMenuListener);
		this.popupMenuView.findViewById(R.id.select_menu_mark).setOnClickListener(this.selectMenuListener);
		this.popupMenuView.findViewById(R.id.select_menu_share).setOnClickListener(this.selectMenuListener);
		this.innerView.setOnCursorStateChangedListener(new PageAdapter(this));
		// Letter spacing is set only on API 21 and up, where the call exists.
		if (Build.VERSION.SDK_INT >= 21)
			this.innerView.setLetterSpacing(0.1F);
	}

	@Override
	protected void onDraw(Canvas paramCanvas)
	{
		super.onDraw(paramCanvas);
		// The reader config paints after the layout's own drawing, so its output lies on top.
		ReaderConfig.getInstance().draw(paramCanvas);
	}

	/** The text scrolls no further than its last line at the bottom. */
	@Override
	public void scrollTo(int x, int y)
	{
		Layout layout = this.innerView.getLayout();
		// With a 3000 px layout, 20 px inner padding top and bottom, no own padding and 1000 px
		// height, bottom is 2040 and y is kept within 0 to 2040; no layout, or text shorter than
		// the view, keeps y at 0.
		int bottom = layout == null ? 0 : layout.getHeight() + this.innerView.getTotalPaddingTop() + this.innerView.getTotalPaddingBottom()
				+ getPaddingTop() + getPaddingBottom() - getHeight();
		super.scrollTo(x, Math.max(0, Math.min(bottom, y)));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);		
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent)
	{
		// Only in scroll mode does the layout handle touch itself; otherwise, including when no
		// page turner exists, the event goes to the inner view.
		return ReaderConfig.getInstance().pageTurner != null && ReaderConfig.getInstance().pageTurner.isScrollMode() ?super.onTouchEvent(paramMotionEvent):this.innerView.onTouchEvent(paramMotionEvent);
	}

	public void setEnableScrolling(boolean enable)
	{
		ReaderConfig.getInstance().setEnableScrolling(this, enable);
	}

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public void setHorizontalMargin(int horizontalMargin)
    {
        this.horizontalMargin = horizontalMargin;
    }

	public void setLineSpacing(int lineSpacing)
	{
		this.lineSpacing = lineSpacing;
		// The value is stored even before initViews, but reaches the text view only once it
		// exists; it is added spacing with multiplier 1.
		if (this.innerView != null){
			this.innerView.setLineSpacing(lineSpacing,1);
		}
	}

	public void setLinkColor(int paramInt)
	{
		if (this.innerView != null)
			this.innerView.setLinkTextColor(paramInt);
	}

	@Override
	public void setOnTouchListener(View.OnTouchListener paramOnTouchListener)
	{
		super.setOnTouchListener(paramOnTouchListener);
		// The inner view is used without a null check here, so initViews must have run first.
		this.innerView.setOnTouchListener(paramOnTouchListener);
	}

	public void setTextColor(int paramInt)
	{
		if (this.innerView != null)
			this.innerView.setTextColor(paramInt);
	}

	@TargetApi(11)
	public void setTextSelectionCallback(com.peltario.epubreader.selection.TextSelectionCallback callback)
	{
		// Below API 14 the callback is not installed.
		if (Build.VERSION.SDK_INT >= 14)
			this.innerView.setCustomSelectionActionModeCallback(new com.peltario.epubreader.selection.SelectionActionModeCallback(getContext(), callback, this));
	}


    public void setVerticalMargin(int verticalMargin)
    {
        this.verticalMargin = verticalMargin;
    }
}

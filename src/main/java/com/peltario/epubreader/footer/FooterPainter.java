/*
 * Draws a reading footer onto a canvas: the read percentage near the top left, the page text at
 * the bottom left, the chapter text at the bottom right, and a small outlined gauge after the page
 * text whose fill width is power/100 of its inner width. Each call rebuilds the paint from the
 * given font size and theme. View size and margin come from the BookView held in ReaderConfig.
 */
package com.peltario.epubreader.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.sdk.EpubReaderManager;
import com.peltario.epubreader.view.BookView;
import com.peltario.epubreader.view.ReaderConfig;

public final class FooterPainter
{
  private Paint paint;
  private Context context;
  private float widthScale;
  private float textSize;
  private EpubReaderManager.ThemeMode theme;

  private RectF boxRect = new RectF();    // 外框矩形
  private RectF highlightRect = new RectF(); // 内框矩形

  // 日间、夜间文字颜色
  private int dayTextColor = Color.rgb(0, 0, 0);
  private int nightTextColor = Color.rgb(250, 250, 250);

  private BookView bookView = null;
  private int viewWidth = 0;
  private int viewHeight = 0;
  private int leftMargin;

  /**
   * While this stays -1, draw measures the text height from the bounds of "H" on every call; any
   * other value is used directly as that height.
   */
  private int fixedTextHeight = -1;

  public final void draw(String readPercent, String pageDesc, String chapterDesc, Canvas canvas, Context context, float fontSize, float power, EpubReaderManager.ThemeMode theme)
  {
    this.context = context;
    this.widthScale = (power / 100.0F);
    this.textSize = fontSize;
    this.theme = theme;
    // The view, its size and the left margin are read from ReaderConfig only on the first call and
    // reused after that, so ReaderConfig's bookView must already be set and laid out then.
    if (this.bookView == null)
    {
      this.bookView = ReaderConfig.getInstance().bookView;

      this.viewWidth = this.bookView.getWidth();
      this.viewHeight = this.bookView.getHeight();

      leftMargin = ReaderConfig.getInstance().bookView.horizontalMargin;
    }

    float oneDp = dpToPx(context, 1);
    float padding = dpToPx(context, 15);

    // 画笔
    this.paint = new Paint(1);
    this.paint.setTextSize(textSize);
    this.paint.setColor(this.theme == EpubReaderManager.ThemeMode.DayLight ? this.dayTextColor : this.nightTextColor);
    this.paint.setTextAlign(Paint.Align.LEFT);

    float textHeight;
    if (fixedTextHeight == -1)
    {
      Rect localRect = new Rect();
      char[] arrayOfChar = new char[1];
      arrayOfChar[0] = 'H';
      this.paint.getTextBounds(arrayOfChar, 0, 1, localRect);
      textHeight = (float)(localRect.bottom - localRect.top);
    }
    else
    {
      textHeight = fixedTextHeight;
    }
    // At density 2 this is 40 - 2 = 38 px wide; the height is the measured cap height, so the box
    // lines up with the text.
    float boxWidth = dpToPx(context, 20) - oneDp;
    float boxHeight = textHeight;

    // 绘制文字
    int offsetX = leftMargin;
    // Baseline shared by the page and chapter text, padding above the bottom of the view.
    int offsetY = (int)(viewHeight - padding);
    int leftWidth = (int)this.paint.measureText(pageDesc);
    int rightWidth = (int)this.paint.measureText(chapterDesc);

    canvas.drawText(readPercent, offsetX, padding + textHeight, this.paint);
    canvas.drawText(pageDesc, offsetX, offsetY, this.paint);
    canvas.drawText(chapterDesc, viewWidth - rightWidth - leftMargin, offsetY, this.paint);

    // 绘制电池
    offsetX += leftWidth + (int)padding / 2;

    boxRect.set(offsetX, offsetY - (int)boxHeight,
                offsetX + boxWidth, offsetY - (int)boxHeight + boxHeight);
    highlightRect.set(offsetX + oneDp, oneDp + (offsetY - (int)boxHeight),
                      offsetX + (boxWidth - oneDp), offsetY - (int)boxHeight + (boxHeight - oneDp));

    // Clipping out the inner rect makes the filled box paint only a 1dp ring; restore removes the
    // clip before the fill is drawn.
    canvas.save(Canvas.CLIP_SAVE_FLAG);
    canvas.clipRect(highlightRect, Region.Op.DIFFERENCE);
    canvas.drawRect(boxRect, this.paint);
    canvas.restore();
    // The inner rect is inset another 1dp and its right edge set to the fraction of its width: at
    // density 2 and power 75, 30 px inner width gives a 22.5 px fill.
    this.highlightRect.left += oneDp;
    this.highlightRect.right -= oneDp;
    highlightRect.right = (highlightRect.left + highlightRect.width() * widthScale);
    this.highlightRect.top += oneDp;
    this.highlightRect.bottom -= oneDp;

    canvas.drawRect(this.highlightRect, this.paint);

    // The tip is 1dp wide against the box's right edge; at density 2, halfTenDp / 4 is 2 px, cut
    // from the top and bottom of the fill height.
    int halfTenDp = (int)dpToPx(context, 10) / 2;
    this.highlightRect.left = boxRect.right;
    highlightRect.top += halfTenDp / 4;
    highlightRect.right = boxRect.right + oneDp;
    highlightRect.bottom -= halfTenDp / 4;
    canvas.drawRect(highlightRect, this.paint);
  }

  private static float dpToPx(Context paramContext, float dp)
  {
    return paramContext.getResources().getDisplayMetrics().density * dp;
  }
}

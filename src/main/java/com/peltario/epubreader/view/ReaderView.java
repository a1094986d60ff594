package com.peltario.epubreader.view;

import android.graphics.Canvas;

import com.sollalix.zhuishushenqi.reader.ReaderSettings;

/**
 * Operations a reader view exposes for content, settings, page position and drawing onto a Canvas.
 */
public interface ReaderView {
   void drawPage(Canvas canvas);

   void clear();

   void setPadding(int horizontalMargin, int verticalMargin, int extraPadding);

   void setSettings(ReaderSettings settings);

   void loadContent(String content);

   void restore();

   void refresh();

   void prepare();

   boolean hasContent();

   boolean isFirstPage();

   boolean isLastPage();

   boolean isScrollable();

   void nextPage();
}

package com.sollalix.zhuishushenqi.reader;

import android.content.Context;
import android.util.AttributeSet;

import base.common.util.prefs.ChapterCache;

/**
 * The pager of the sideways page modes. Taps are reported to the item listener: 0 the middle of
 * the page (or anywhere, unless "flip_on_screen_click" lets the sides turn pages), 1 any tap while
 * reading automatically, 2 any tap while the menu is shown, 3 a forward tap on the last page. A
 * backward tap on the first page is a turn past the start.
 */
public class PagerWidget extends ReaderViewPager {
    private OnItemClickListener itemClickListener;
    private int readMode;
    private boolean menuShown;

    public PagerWidget(Context context) {
        super(context);
    }

    public PagerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** 1 while reading automatically, 0 otherwise. */
    public void setReadMode(int readMode) {
        this.readMode = readMode;
    }

    void setMenuShown(boolean menuShown) {
        this.menuShown = menuShown;
    }

    @Override
    void onTap(float x, float y) {
        if (itemClickListener == null) {
            return;
        }
        if (readMode == 1) {
            itemClickListener.onItemClick(1);
            return;
        }
        if (menuShown) {
            itemClickListener.onItemClick(2);
            return;
        }
        float width = getWidth();
        boolean sides = ChapterCache.getBoolean(getContext(), "flip_on_screen_click", false);
        if (!sides || (x > width / 3f && x < width * 2f / 3f)) {
            itemClickListener.onItemClick(0);
        } else if (x >= width * 2f / 3f) {
            pageForward();
        } else {
            pageBackward();
        }
    }

    /** The next page, or 3 (the next chapter) on the last one. */
    void pageForward() {
        if (getCurrentItem() < pageCount() - 1) {
            setCurrentItem(getCurrentItem() + 1, flipAnimated());
        } else if (itemClickListener != null) {
            itemClickListener.onItemClick(3);
        }
    }

    void pageBackward() {
        if (getCurrentItem() > 0) {
            setCurrentItem(getCurrentItem() - 1, flipAnimated());
        } else {
            turnPrevious();
        }
    }

    private boolean flipAnimated() {
        return ChapterCache.getBoolean(getContext(), "click_flip_animation", true);
    }

    public interface OnItemClickListener {
        void onItemClick(int what);
    }
}

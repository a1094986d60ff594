// Stand-in for the FlycoTabLayout library's SlidingTabLayout (no registry serves it): a scrolling
// row of title tabs tied to a ViewPager; a tap turns the pager, and the tab of the shown page is
// selected.
package com.flyco.tablayout;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private final LinearLayout strip;
    private ViewPager viewPager;
    private float tabWidthDp;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Width of every tab in dp; 0 lets each tab wrap its title. */
    public void setTabWidth(float tabWidthDp) {
        this.tabWidthDp = tabWidthDp;
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).getLayoutParams().width = tabWidth();
        }
        strip.requestLayout();
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        // Nothing is checked here; FlycoTabLayout throws IllegalStateException when the pager or
        // its adapter is null, or when the titles are empty or differ in number from the pages.
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        strip.removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        for (String title : titles) {
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setTextSize(15);
            tab.setTextColor(CommonTabLayout.TAB_TEXT_COLORS);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(this);
            strip.addView(tab, new LinearLayout.LayoutParams(tabWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
        selectTab(viewPager.getCurrentItem());
    }

    public void setCurrentTab(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
        selectTab(index);
    }

    @Override
    public void onClick(View view) {
        setCurrentTab(strip.indexOfChild(view));
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    /**
     * No indicator is drawn or moved here, unlike FlycoTabLayout, which slides its indicator with
     * the page scroll.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void selectTab(int index) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == index);
        }
        View tab = strip.getChildAt(index);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    private int tabWidth() {
        if (tabWidthDp <= 0) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, tabWidthDp, getResources().getDisplayMetrics());
    }
}

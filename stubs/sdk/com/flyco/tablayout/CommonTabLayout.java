// Stand-in for the FlycoTabLayout library's CommonTabLayout (no registry serves it): a row of tabs,
// each an icon over a title, one of them selected; a tap on another tab selects it and tells the
// listener.
package com.flyco.tablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout implements View.OnClickListener {

    static final ColorStateList TAB_TEXT_COLORS = new ColorStateList(
            new int[][] { { android.R.attr.state_selected }, {} }, new int[] { 0xFFE0403A, 0xFF666666 });

    private ArrayList<CustomTabEntity> tabData = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabData) {
        // An empty list is accepted here; FlycoTabLayout's setTabData throws IllegalStateException
        // for a null or empty list.
        this.tabData = tabData;
        removeAllViews();
        for (CustomTabEntity entity : tabData) {
            TextView tab = new TextView(getContext());
            tab.setText(entity.getTabTitle());
            tab.setTextSize(11);
            tab.setTextColor(TAB_TEXT_COLORS);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(this);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        setCurrentTab(currentTab < tabData.size() ? currentTab : 0);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int index) {
        currentTab = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            CustomTabEntity entity = tabData.get(i);
            tab.setSelected(i == index);
            int icon = i == index ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        int index = indexOfChild(view);
        // A tap on the selected tab does nothing here; FlycoTabLayout tells the listener through
        // onTabReselect.
        if (index != currentTab) {
            setCurrentTab(index);
            if (listener != null) {
                listener.onTabSelect(index);
            }
        }
    }
}

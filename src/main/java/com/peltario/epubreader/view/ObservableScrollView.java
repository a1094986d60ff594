/*
 * Scroll view that keeps a list of Animators and walks it on each scroll change without acting on
 * any entry.
 */
package com.peltario.epubreader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

import android.animation.Animator;

public class ObservableScrollView extends ScrollView
{
    /**
     * Both constructors create the list with capacity 2 before returning, so onScrollChanged never
     * sees it null.
     */
    private ArrayList<Animator> scrollListeners;

    public ObservableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initListeners();
    }
    
    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initListeners();
    }
    
    private void initListeners()
    {
        scrollListeners = new ArrayList<Animator>(2);
    }
 
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // the listeners are iterated but not notified
        for (Animator scrollListener : this.scrollListeners)
        {
        }
    }
}

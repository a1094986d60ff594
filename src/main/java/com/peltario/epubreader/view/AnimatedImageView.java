/*
 * Image view that only stores an Animator for callers through its getter and setter; drawing is
 * left entirely to ImageView.
 */
package com.peltario.epubreader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import android.animation.Animator;

public class AnimatedImageView extends ImageView
{
    /**
     * Held for callers; nothing in this class starts or cancels it.
     */
    private Animator animator;

    public AnimatedImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public final Animator getAnimator()
    {
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
    	super.onDraw(canvas);
    	
    }
    
    public void setAnimator(Animator animator)
    {
        this.animator = animator;
    }

}

/*
 * Implements pinch zoom, double-tap zoom and panning for the reader list, keeping a scale and a
 * pan offset that applyZoom applies to a canvas. handleTouch is the entry for touch events. It
 * feeds the gesture and scale detectors and then pans with the tracked finger when the content is
 * enlarged. The scale listener changes scale around the pinch focus, and double taps animate
 * between fitScale and doubleTapScale. While the content is enlarged, the pan stays between
 * content size times (1 - scale) and 0. Single taps that are not part of a double tap go to the
 * list's SingleTapListener.
 */
package com.zenririo.comicsreader.reader.view.recycleview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.AccelerateInterpolator;

import com.zenririo.comicsreader.listener.SingleTapListener;

public final class ZoomGestureHandler {

    /**
     * 当前跟踪的触点ID
     */
    private int activePointerId = 1;
    /**
     * The last position of the tracked finger; each move turns the difference into a pan delta.
     */
    private float lastTouchX = 0;
    private float lastTouchY = 0;
	/**
	 * 平移 x 距离
	 */
	private float panX = 0;
	/**
	 * 平移 y 距离
	 */
	private float panY = 0;
	/**
	 * 最小x距离
	 */
	private float minPanX = 0;
	/**
	 * 最小y距离
	 */
	private float minPanY = 0;
    /**
     * 缩放中心点
     */
    private float focusX = 0;
    private float focusY = 0;


    /**
     * The scale at the previous move or animation frame. The pan is shifted by focus *
     * (previousScale - scale) so zooming appears to grow or shrink around the focus; for example,
     * focus 500 with scale going from 1.0 to 1.2 shifts the pan by -100.
     */
    private float previousScale = 1.0f;
    private float scale = 1.0f;
    /**
     * onScale clamps scale to these limits, and a pinch that ends below fitScale animates back to
     * fitScale.
     */
    private float minScale = 0.7f;
    private float maxScale = 2.0f;
    /**
     * 适应屏幕时的缩放比例
     */
    private float fitScale = 1.0f;
    /**
     * 双击放大动画时的缩放比例
     */
    private float doubleTapScale = 2.0f;
    
    /**
     * 手势缩放的张开与闭合
     */
    private ScaleGestureDetector scaleDetector;
    /**
     * 手势的双击与单击
     */
    private GestureDetector gestureDetector;

    /**
     * True during a pinch and during a scale animation. While it is true, moves apply the focus
     * correction instead of panning with the finger.
     */
    private boolean scaling = false;


    private ZoomRecyclerView zoomView;

    /**
     *
     * 构造函数
     *
     */
    public ZoomGestureHandler(ZoomRecyclerView view) {

        zoomView = view;
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureListener());
        gestureDetector = new GestureDetector(view.getContext(), new TapGestureListener());
    }
    /**
     *
     * 平移并缩放画布后立即恢复
     *
     */
    public final void drawZoomed(Canvas canvas) {
    	canvas.save(1);  //保存后需要手动恢复
    	canvas.translate(panX, panY);
    	canvas.scale(scale, scale);
        canvas.restore();
    }
    //平移并缩放画布，不恢复（由调用方恢复）
    public final void applyZoom(Canvas canvas) {
    	// The caller must call canvas.restore() after drawing, or later drawing keeps this
    	// translation and scale.
    	canvas.save(1);  //保存后需要手动恢复
    	canvas.translate(panX, panY);
    	canvas.scale(scale, scale);
    }

    /**
     *
     * touch事件的中转站，空间上层将touche事件传递给此处理
     *
     */
    public final boolean handleTouch(MotionEvent event) {
        // Both detectors see each event before the switch, so a pinch has already updated scale
        // and focus when the move handling reads them.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);

        //处理MotionEvent，配合ScaleGesture处理对多点触屏进行处理
        final int action = event.getAction();
        //不区分多点触屏
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                //记录触摸点坐标
                final float x = event.getX();
                final float y = event.getY();
                //记录上次触发的点
                lastTouchX = x;
                lastTouchY = y;
                //记录触点ID
                activePointerId = event.getPointerId(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                //更新触摸点坐标点
                final int pointerIndex = event.findPointerIndex(activePointerId);
                final float x = event.getX(pointerIndex);
                final float y = event.getY(pointerIndex);
                //计算滑动的距离
                final float dX = x - lastTouchX;
                final float dY = y - lastTouchY;
                
                // While scaling, the pan is corrected for the scale change since the last move.
                // previousScale then catches up so the next correction covers only new change.
                if (scaling) {

                    panX += getPanDeltaX();
                    panY += getPanDeltaY();

                    previousScale = scale;
                } else {
                	//当大于原本大小时才进行滑动
                	if (scale > fitScale) {
                		panX += dX;
                		panY += dY;

                		panX = panX > 0 ? 0 : (panX < minPanX ? minPanX : panX); // 左右最大移动范围
                        panY = panY > 0 ? 0 : (panY < minPanY ? minPanY : panY);
                	}
                }
                
                //只要在移动就需要更新坐标
                lastTouchX = x;
                lastTouchY = y;
                
                //最后将界面刷新
                zoomView.invalidate();
                break;
            }
            //消除其中一个手指触摸屏幕时会触发
            case MotionEvent.ACTION_POINTER_UP: {
            	// The index of the lifted pointer is stored in bits 8 to 15 of the action value.
            	final int pointerIndex = ((event.getAction()) >> 8) & 0xff;
                final int pointerId = event.getPointerId(pointerIndex);
                //如果离开的是之前记录触发的那个手指
                if (pointerId == activePointerId) {
                    // When the tracked finger lifts, tracking moves to the other finger and its
                    // position becomes the new reference, so the pan does not jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;//改为跟踪另一个手指
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            }
            //当用户取消滚动事件时会触发
            case MotionEvent.ACTION_CANCEL:
            //当最后一个触摸点抬起时会触发
            case MotionEvent.ACTION_UP: {
                //重置触点ID
                activePointerId = 1;
                break;
            }
        }
        return true;

    }

    /**
     * 缩放动画
     */
    private synchronized void animateScaleTo(float targetScale) {
        // Animates scale from its current value to the target over 300 ms with acceleration. The
        // update listener moves and clamps the pan on each frame, and the end listener clears
        // scaling.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(scale, targetScale);
        scaleAnimator.setDuration(300);
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.addUpdateListener(new ScaleAnimatorUpdateListener());
        scaleAnimator.addListener(new ScaleAnimatorEndListener());
        scaling = true;


        scaleAnimator.start();
    }

    /**
     * The pan correction for the scale change since previousScale: positive when shrinking and
     * negative when growing.
     */
    public final float getPanDeltaX() {
        return focusX * (previousScale - scale);
    }

    public final float getPanDeltaY() {
        return focusY * (previousScale - scale);
    }

	/**
	 * The lowest allowed pan that keeps the scaled content's far edge at or beyond the view's
	 * content edge; for example, a width of 1000 at scale 1.5 gives -500.
	 */
	public final float getMinPanX() {
		float itemX = zoomView.getContentWidth();
		float minPanX = itemX * (1 - scale);
        return minPanX;
    }

	public final float getMinPanY() {
		float itemY = zoomView.getContentHeight();
		float minPanY =  itemY * (1 - scale);
        return minPanY;
    }

	/**
	 *
	 * 手势动画的监听器
	 */
    final class ScaleAnimatorEndListener implements Animator.AnimatorListener {

		@Override
		public final void onAnimationStart(Animator anim) {
			

		}

		@Override
		public final void onAnimationEnd(Animator anim) {
			scaling = false;
			

		}

		@Override
		public final void onAnimationCancel(Animator anim) {
			
			
		}

		@Override
		public final void onAnimationRepeat(Animator anim) {
			
		}
    	
    }
	/**
	 *
	 * 双击放大动画的监听
	 *
	 */
    final class ScaleAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

		@Override
		public final void onAnimationUpdate(ValueAnimator animation) {
			
			// Reads the animated scale, then shifts the pan relative to the previous frame's
			// scale.
			scale = (Float) animation.getAnimatedValue();
            panX = panX + getPanDeltaX();
            panY = panY + getPanDeltaY();

            // The limits are recomputed for this frame's scale before clamping. Clamping applies
            // only at or above fitScale, so while the content is smaller the pan is left as it is.
            minPanX = getMinPanX();
            minPanY = getMinPanY();

            // must be last
            panX = scale >= fitScale ? (panX > 0 ? 0 : (panX < minPanX ? minPanX : panX)) : panX;
            panY = scale >= fitScale ? (panY > 0 ? 0 : (panY < minPanY ? minPanY : panY)) : panY;

            zoomView.invalidate();

            // Recorded last so the next frame's correction covers only that frame's change.
            previousScale = scale;
			
		}
    	
    }
	/**
	 * 缩放手势
	 */
    final class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    	@Override
    	public final boolean onScaleBegin(ScaleGestureDetector detector) {
    		
    		return super.onScaleBegin(detector);
    	}
    	
    	@Override
    	public final boolean onScale(ScaleGestureDetector detector) {

            // The detector's factor is relative to the previous scale event, so it is multiplied
            // in and then clamped; for example, 1.8 * 1.25 = 2.25 becomes 2.0.
            scale *= detector.getScaleFactor();
            scale = Math.max(minScale, Math.min(scale, maxScale));
            minPanX = getMinPanX();
            minPanY = getMinPanY();

            // The focus is stored so the next move and any animation can correct the pan around
            // it.
            focusX = detector.getFocusX();
            focusY = detector.getFocusY();

            scaling = true;
            zoomView.invalidate();

            return true;

    	}
    	
    	@Override
    	public final void onScaleEnd(ScaleGestureDetector detector) {

            // A pinch released smaller than fitScale animates back to fitScale.
            if (scale < fitScale)
                animateScaleTo(fitScale);
            scaling = false;

    	}
    	
    }
    final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public final boolean onSingleTapUp(MotionEvent e) {
			
			return false;
		}

		@Override
		public final boolean onDoubleTap(MotionEvent e) {
			//取得触摸位置
			focusX = e.getX();
			focusY = e.getY();

			// Double tap toggles the zoom: when zoomed in it returns to fitScale, and at exactly
			// fitScale it zooms to doubleTapScale around the tapped point. A scale below fitScale
			// does nothing.
			if (fitScale < scale) {//当被放大过，再次双击触发还原
			    animateScaleTo(fitScale);
			} else if (scale == fitScale) {//当处于完全显示的时候触发
			    animateScaleTo(doubleTapScale);
			}

			return true;
		}

		@Override
		public final boolean onSingleTapConfirmed(MotionEvent e) {
			
			// This runs only after the detector has ruled out a double tap, so a double tap does
			// not also trigger the single-tap action.
			SingleTapListener singleListener = zoomView.getSingleTapListener();
			if (singleListener != null)
				return singleListener.onSingleTapUp(e);
			return false;
		}
    	

    }
}

/*
 * Acts as the pull-to-refresh header for a PtrFrameLayout, switching among three inflated layouts:
 * a pull hint, a release hint, and a refreshing view with a frame animation and random tip text.
 * onUIPositionChange picks the pull or release layout by comparing the drag offset with
 * getOffsetToRefresh. onUIRefreshBegin shows the refreshing layout and restarts the animation, and
 * onUIRefreshComplete hides all three layouts and stops it. The refreshing flag records whether
 * the animation is running, so stop is called only on a running animation.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.Random;

public class BookCityRefreshHeader extends FrameLayout implements PtrUIHandler {

    //下拉刷新
    private LinearLayout pullLayout;
    //松手刷新
    private LinearLayout releaseLayout;
    //正在刷新
    private LinearLayout refreshLayout;
    //动画刷新图片
    private ImageView refreshImage;
    //正在刷新提示文字
    private TextView refreshText;

    //刷新动画
    private AnimationDrawable animation;
    //刷新文字提示
    private String[] refreshTexts;

    public BookCityRefreshHeader(Context context) {
        this(context, null);
    }

    public BookCityRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so the layout is inflated into this view and its
     * children are looked up exactly once.
     */
    public BookCityRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.bookcity_refresh_header, this);
        pullLayout = (LinearLayout) findViewById(R.id.pull_to_refresh);
        releaseLayout = (LinearLayout) findViewById(R.id.release_to_refresh);
        refreshLayout = (LinearLayout) findViewById(R.id.refreshing);
        refreshImage = (ImageView) findViewById(R.id.refreshing_img);
        refreshText = (TextView) findViewById(R.id.refreshing_text);

        // The image resource must be set before getDrawable() is called. The cast relies on
        // shelf_animation producing an AnimationDrawable.
        refreshImage.setImageResource(R.drawable.shelf_animation);
        animation = (AnimationDrawable) refreshImage.getDrawable();
        refreshTexts = getResources().getStringArray(R.array.refresh_text_array);
    }

    /**
     * True only between a start in onUIRefreshBegin and the next stopAnimation call.
     */
    private boolean refreshing = false;

    private void stopAnimation() {
        if (refreshing) {
            refreshing = false;
            animation.stop();
        }
    }


    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {

    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        pullLayout.setVisibility(GONE);
        releaseLayout.setVisibility(GONE);
        refreshLayout.setVisibility(VISIBLE);
        Random rand = new Random();
        try {
            // nextInt(99) returns a value from 0 to 98. If refreshTexts is shorter, for example
            // with 50 entries and an index of 70, the exception is caught and the text keeps its
            // previous value.
            int index = rand.nextInt(99);
            refreshText.setText(refreshTexts[index]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stopping first means a refresh that begins while the animation is still running restarts
        // it instead of leaving it as it was.
        stopAnimation();

        if (!refreshing) {
            refreshing = true;
            animation.start();
        }
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        pullLayout.setVisibility(GONE);
        releaseLayout.setVisibility(GONE);
        refreshLayout.setVisibility(GONE);
        stopAnimation();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout ptrFrameLayout, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Both values come from the ptr library: the offset that triggers a refresh and the
        // header's current vertical position.
        final int threshold = ptrFrameLayout.getOffsetToRefresh();
        final int position = ptrIndicator.getCurrentPosY();

        // A position equal to the value of getOffsetToRefresh() changes no layout.
        if (position < threshold) {
            // Example with a threshold of 100: position 60 with status 2 shows the pull layout.
            // Position 120 with status 2 while the finger is still down shows the release layout.
            // Position 120 after the finger is lifted changes nothing.
            if (status == 2) {
                pullLayout.setVisibility(VISIBLE);
                releaseLayout.setVisibility(GONE);
                refreshLayout.setVisibility(GONE);
            }
        } else if (position > threshold) {
            if (isUnderTouch && status == 2) {
                pullLayout.setVisibility(GONE);
                releaseLayout.setVisibility(VISIBLE);
                refreshLayout.setVisibility(GONE);
            }
        }
    }
}

/*
 * Static helpers that build StateListDrawables, a ColorStateList and RoundRectShape-backed
 * ShapeDrawables from resource ids, resolving every resource through the application context. Each
 * selector adds its state-specific entry before the empty fallback, because a StateListDrawable
 * uses the first entry whose states match. The shape helpers all funnel into createShape and
 * differ only in fill mode, corner radius and stroke width.
 */
package com.cyvenor.loginlib.widget.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.app.BaseApplication;

/**
 * 简单的Drawable构造工厂
 */
public final class DrawableFactory {

    /**
     * Filled in by the static block at class initialisation, so BaseApplication's context must be
     * available before this class is first touched.
     */
    private static final int strokeWidth, thickStrokeWidth;

    static {
        Resources resources = getAppContext().getResources();
        strokeWidth = resources.getDimensionPixelSize(R.dimen.dp_1);
        thickStrokeWidth = resources.getDimensionPixelSize(R.dimen.dp_2);
    }

    /**
     * Default fill flag for the helpers; createRoundRect(boolean, int) shadows it with its own
     * parameter.
     */
    private static final boolean filled = true;

    private DrawableFactory() {}

    public static Drawable createPressedSelectorFromRes(@DrawableRes int normalResId,
                                                        @DrawableRes int pressedResId) {
        Context context = getAppContext();
        // Each id is loaded separately through ContextCompat, then passed to the drawable-based
        // overload.
        return createPressedSelector(ContextCompat.getDrawable(context, normalResId),
                ContextCompat.getDrawable(context, pressedResId));
    }

    public static Drawable createPressedSelector(Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        // Order matters: an empty state set matches every state, so adding it first would hide the
        // pressed entry.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{}, normalDrawable);
        return drawable;
    }

    public static Drawable createSelectedSelectorFromRes(@DrawableRes int normalResId,
                                                         @DrawableRes int selectedResId) {
        Context context = getAppContext();
        return createSelectedSelector(ContextCompat.getDrawable(context, normalResId),
                ContextCompat.getDrawable(context, selectedResId));
    }

    public static Drawable createSelectedSelector(Drawable normalDrawable, Drawable selectedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        drawable.addState(new int[]{}, normalDrawable);
        return drawable;
    }

    public static Drawable createCheckedSelectorFromRes(@DrawableRes int normalResId,
                                                        @DrawableRes int checkedResId) {
        Context context = getAppContext();
        return createCheckedSelector(ContextCompat.getDrawable(context, normalResId),
                ContextCompat.getDrawable(context, checkedResId));
    }

    public static Drawable createCheckedSelector(Drawable normalDrawable, Drawable checkedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        drawable.addState(new int[]{}, normalDrawable);
        return drawable;
    }

    public static ColorStateList createSelectedColorList(@ColorRes int normalResId,
                                                         @ColorRes int selectedResId) {
        // Parallel to states below: index 0 pairs the selected color with state_selected, and
        // index 1 pairs the normal color with the catch-all empty set, which must come last.
        int[] colors = {
                resolveColor(selectedResId),
                resolveColor(normalResId)
        };
        int[][] states = {
                {android.R.attr.state_selected},
                {}
        };
        return new ColorStateList(states, colors);
    }

    public static Drawable createPressedSelectorFromResPair(@ColorRes int normalResId,
                                                            @ColorRes int pressedResId) {
        StateListDrawable drawable = new StateListDrawable();
        // Both entries are filled rectangles with square corners made from color resources, with
        // the pressed entry placed ahead of the fallback.
        drawable.addState(new int[]{android.R.attr.state_pressed}, createRectangle(pressedResId));
        drawable.addState(new int[]{}, createRectangle(normalResId));
        return drawable;
    }

    public static Drawable createCheckedSelectorFromResPair(@ColorRes int normalResId,
                                                            @ColorRes int checkedResId) {
        // Behaves the same as createCheckedSelector, pairing two square-cornered color rectangles.
        return createCheckedStateDrawable(createRectangle(normalResId), createRectangle(checkedResId));
    }

    public static Drawable createCheckedStateDrawable(Drawable normalDrawable, Drawable checkedDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, checkedDrawable);
        drawable.addState(new int[]{}, normalDrawable);
        return drawable;
    }

    public static Drawable createRectangle(@ColorRes int colorResId) {
        // A radius of 0 gives square corners; since filled is true, the stroke width has no effect
        // here.
        return createShape(filled, colorResId, 0, strokeWidth);
    }

    public static Drawable createRoundRect(@ColorRes int colorResId) {
        // Uses the dp_2 pixel size as the corner radius, not as a stroke.
        return createShape(filled, colorResId, thickStrokeWidth, strokeWidth);
    }

    public static Drawable createRoundRect(boolean filled, @ColorRes int colorResId) {
        return createShape(filled, colorResId, thickStrokeWidth, strokeWidth);
    }

    public static Drawable createRoundRectWithRadius(@ColorRes int colorResId, int radius) {
        return createShape(filled, colorResId, radius, strokeWidth);
    }

    public static Drawable createCapsule(@ColorRes int colorResId) {
        // RoundRectShape clamps this radius to half the shorter side, so 100x30 bounds get radius
        // 15 and fully rounded ends.
        return createShape(filled, colorResId, Integer.MAX_VALUE, strokeWidth);
    }

    public static Drawable createShape(boolean filled, @ColorRes int colorResId,
                                       int cornerRadius, int strokeWidth) {
        // Builds a fresh shape on each call; the color id is resolved to a color int immediately.
        return new ShapeDrawable(new RoundRectShape()
                .setFilled(filled)
                .setColor(resolveColor(colorResId))
                .setRadius(cornerRadius)
                .setStrokeWidth(strokeWidth));
    }

    private static int resolveColor(@ColorRes int colorResId) {
        return ContextCompat.getColor(getAppContext(), colorResId);
    }

    private static Context getAppContext() {
        return BaseApplication.getContext();
    }
}

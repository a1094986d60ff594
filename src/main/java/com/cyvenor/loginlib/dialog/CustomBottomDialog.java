/*
 * Shows a bottom sheet of stacked text buttons plus a separate cancel button, animating in on
 * start and optionally out via dismissWithAnimation. setButtons rebuilds the button group from an
 * array of labels. It gives each button a normal/pressed selector background whose corner rounding
 * depends on the button's position. Every click dismisses the dialog and then tells
 * OnItemClickListener which index was chosen. Taps on the root area dismiss only when
 * canceledOnTouchOutside was set through this class's override.
 */
package com.cyvenor.loginlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvenor.loginlib.R;
import com.cyvenor.loginlib.app.BaseApplication;
import com.cyvenor.loginlib.utils.CompatAPI;
import com.cyvenor.loginlib.widget.AnimationEndListener;
import com.cyvenor.loginlib.widget.drawable.DrawableFactory;
import com.cyvenor.loginlib.widget.drawable.RoundRectShape;

public final class CustomBottomDialog extends Dialog {

    private View rootLayout;
    private View contentLayout;
    private LinearLayout buttonGroup;
    /**
     * Read at click time by every button, so it can be set before or after setButtons.
     */
    OnItemClickListener listener;
    /**
     * Copy of the framework flag, consulted by the root view's own click handler.
     */
    boolean canceledOnTouchOutside;

    public CustomBottomDialog(Context context) {
        super(context, R.style.MGTransparentDialog);
        initViews();
    }

    /**
     * All three constructors call initViews, so the views exist before any setter runs.
     */
    public CustomBottomDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initViews();
    }

    protected CustomBottomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initViews();
    }

    @Override
    public final void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    protected final void onStart() {
        super.onStart();
        Context context = getContext();
        rootLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
        contentLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_up));
    }

    /**
     * dismiss the dialog with animation
     */
    public final void dismissWithAnimation() {
        // dismiss runs when the root's fade-out ends. The content's slide-out starts at the same
        // time but has no listener, so closing depends on the fade-out alone.
        Context context = getContext();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }
        });
        rootLayout.startAnimation(animation);
        contentLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_down));
    }

    public final void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * the 'cancel' button is excluded.
     */
    public final void setButtons(String[] labels) {
        // Old buttons are removed first, so a second call replaces rather than appends. A null or
        // empty array leaves only the cancel button, which initViews already wired.
        buttonGroup.removeAllViews();
        if (labels == null || labels.length == 0) {
            return;
        }
        int radius = getRadius();
        int normalColor = getNormalColor();
        int pressedColor = getPressedColor();
        Drawable drawable;
        final int length = labels.length;
        // A single label gets one selector rounded at the full radius. Its return skips
        // setupCancelButton, which initViews already ran.
        if (length == 1) {
            TextView button = createButton(0, labels[0]);
            drawable = new ShapeDrawable(new RoundRectShape().setFilled(true).setRadius(radius).setColor(normalColor));
            Drawable pressed = new ShapeDrawable(new RoundRectShape().setFilled(true).setRadius(radius).setColor(pressedColor));
            drawable = DrawableFactory.createPressedSelector(drawable, pressed);
            CompatAPI.setBackgroundDrawable(button, drawable);
            buttonGroup.addView(button, buttonLayoutParams());
            return;
        } else {
            // Several labels: the first and last buttons use opposite corner-flag sets and middle
            // ones use radius 0, with a divider after every button but the last. For 3 labels the
            // group holds button0, divider, button1, divider, button2; for 2 labels the loop runs
            // zero times.
            TextView button = createButton(0, labels[0]);
            drawable = new ShapeDrawable(new RoundRectShape().setFilled(true).setRadius(radius).setColor(normalColor)
                .setRoundedCorners(true, false, true, false));
            Drawable pressed = new ShapeDrawable(new RoundRectShape().setFilled(true).setRadius(radius).setColor(pressedColor)
                .setRoundedCorners(true, false, true, false));
            drawable = DrawableFactory.createPressedSelector(drawable, pressed);
            CompatAPI.setBackgroundDrawable(button, drawable);
            buttonGroup.addView(button, buttonLayoutParams());
            buttonGroup.addView(createDivider(), dividerLayoutParams());

            for (int i = 1; i < length - 1; ++i) {
                button = createButton(i, labels[i]);
                drawable = new ShapeDrawable(new RoundRectShape().setFilled(true).setRadius(0).setColor(normalColor));
                pressed = new ShapeDrawable(new RoundRectShape().setFilled(true).setRadius(0).setColor(pressedColor));
                drawable = DrawableFactory.createPressedSelector(drawable, pressed);
                CompatAPI.setBackgroundDrawable(button, drawable);
                buttonGroup.addView(button, buttonLayoutParams());
                buttonGroup.addView(createDivider(), dividerLayoutParams());
            }

            String label = labels[length - 1];
            button = createButton(length - 1, label);
            drawable = new ShapeDrawable(new RoundRectShape().setFilled(true).setRadius(radius).setColor(normalColor)
                .setRoundedCorners(false, true, false, true));
            pressed = new ShapeDrawable(new RoundRectShape().setFilled(true).setRadius(radius).setColor(pressedColor)
                .setRoundedCorners(false, true, false, true));
            drawable = DrawableFactory.createPressedSelector(drawable, pressed);
            CompatAPI.setBackgroundDrawable(button, drawable);
            buttonGroup.addView(button, buttonLayoutParams());
        }
        // Re-runs the cancel setup, replacing the listener and background that initViews set.
        setupCancelButton();
    }

    /**
     * i is captured per button and equals the label's array index, which is the value onItemClick
     * receives.
     */
    private TextView createButton(final int i, String label) {
        Context context = getContext();
        Resources resources = context.getResources();
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextColor(resources.getColorStateList(R.color.color_custom_btm_dlg_item));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.font_36));
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss is called before the listener and runs even when no listener is set.
                dismiss();
                if (listener != null) {
                    listener.onItemClick(v, i);
                }
            }
        });
        return button;
    }

    /**
     * Every item button fills the width, with a fixed height taken from dimen dp_50.
     */
    private ViewGroup.LayoutParams buttonLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            getContext().getResources().getDimensionPixelSize(R.dimen.dp_50));
    }

    private View createDivider() {
        View divider = new View(getContext());
        divider.setBackgroundResource(R.color.skin_color_divider);
        return divider;
    }

    /**
     * Dividers fill the width, with a height taken from dimen dp_0_5.
     */
    private ViewGroup.LayoutParams dividerLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            getContext().getResources().getDimensionPixelSize(R.dimen.dp_0_5));
    }

    private void initViews() {
        setContentView(R.layout.dialog_custom_bottom);
        rootLayout = findViewById(R.id.rootLayout);
        // Clicks delivered to the root view count as outside taps and dismiss only if the flag
        // recorded by setCanceledOnTouchOutside is true.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canceledOnTouchOutside) {
                    dismiss();
                }
            }
        });
        contentLayout = findViewById(R.id.contentLayout);
        buttonGroup = findViewById(R.id.btnGroupLayout);
        setupCancelButton();
    }

    /**
     * Cancel reports NO_SELECTION (-1) so listeners can tell it apart from item indices, which
     * start at 0. Its background is the same fully rounded selector a lone item gets.
     */
    private void setupCancelButton() {
        View cancel = findViewById(R.id.tvCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onItemClick(v, OnItemClickListener.NO_SELECTION);
                }
            }
        });
        int radius = getRadius();
        int normalColor = getNormalColor();
        int pressedColor = getPressedColor();
        Drawable drawable = new ShapeDrawable(new RoundRectShape().setFilled(true).setRadius(radius).setColor(normalColor));
        Drawable pressed = new ShapeDrawable(new RoundRectShape().setFilled(true).setRadius(radius).setColor(pressedColor));
        drawable = DrawableFactory.createPressedSelector(drawable, pressed);
        CompatAPI.setBackgroundDrawable(cancel, drawable);
        ((TextView) cancel)
            .setTextColor(BaseApplication.getContext().getResources().getColor(R.color.color_custom_btm_dlg_item));
    }

    /**
     * Radius and both colors are re-read from resources on every call rather than cached.
     */
    private int getRadius() {
        return getContext().getResources().getDimensionPixelSize(R.dimen.dp_5);
    }

    private int getNormalColor() {
        return ContextCompat.getColor(getContext(), R.color.skin_color_content_bg_primary);
    }

    private int getPressedColor() {
        return ContextCompat.getColor(getContext(), R.color.skin_color_bg_indent);
    }

    public interface OnItemClickListener {

        int NO_SELECTION = -1;

        void onItemClick(View v, int i);
    }
}

/*
 * Builds a fixed title bar in code as a FrameLayout with four children placed by gravity: the left
 * icon, the centered title, the right text button and the bottom divider. Components are addressed
 * by byte type codes. getComponent maps a code to its view, and the visibility setters work
 * through it. Clicks on the left icon and the right button go to one shared listener together with
 * the component's code.
 */
package com.cyvenor.loginlib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.loginlib.R;

/**
 * Title bar of the login screens. Components: 1 left icon, 2 title, 3 right text button
 * (register, hidden until shown), 5 bottom divider.
 */
public class CustomizeTitleBar extends FrameLayout {

    private final ImageView leftIcon;
    private final TextView titleText;
    private final TextView rightButton;
    private final View divider;
    /**
     * This may stay null, in which case clicks are ignored. Each set call replaces the previous
     * listener.
     */
    private OnComponentClickListener listener;

    public CustomizeTitleBar(Context context) {
        this(context, null);
    }

    public CustomizeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // This is 12dp converted to pixels for the display density, for example 36 px at density
        // 3.0. It is used around the icon and on the button's sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        leftIcon = new ImageView(context);
        leftIcon.setPadding(padding, padding, padding, padding);
        // The icon fills the bar's height, so the tappable area covers the full height of the bar.
        addView(leftIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        titleText = new TextView(context);
        titleText.setTextColor(Color.parseColor("#333333"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addView(titleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        rightButton = new TextView(context);
        rightButton.setText(R.string.imgo_login_title_register_btn);
        rightButton.setTextColor(Color.parseColor("#FC6020"));
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setPadding(padding, 0, padding, 0);
        // The button starts GONE, and callers reveal it with setComponentVisibility or setStyle
        // using type 3.
        rightButton.setVisibility(GONE);
        addView(rightButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        divider = new View(context);
        divider.setBackgroundResource(R.color.color_login_divider);
        // The divider is added last, so FrameLayout draws it above the other children along the
        // bottom edge.
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_1), Gravity.BOTTOM));

        // The title and divider get no click binding, so only codes 1 and 3 ever reach the
        // listener.
        bindClick(leftIcon, (byte) 1);
        bindClick(rightButton, (byte) 3);
    }

    /**
     * The listener field is read at click time rather than captured here, so a listener set after
     * construction still receives clicks.
     */
    private void bindClick(View view, final byte type) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onComponentClick(v, type);
                }
            }
        });
    }

    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    public void setTitleText(int resId) {
        titleText.setText(resId);
    }

    /**
     * Code 4 and any value outside 1, 2, 3 and 5 return null.
     */
    public View getComponent(byte type) {
        switch (type) {
            case 1:
                return leftIcon;
            case 2:
                return titleText;
            case 3:
                return rightButton;
            case 5:
                return divider;
            default:
                return null;
        }
    }

    public void setComponentVisibility(byte type, int visibility) {
        // Unknown codes are silently ignored because getComponent returns null for them.
        View view = getComponent(type);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Style 0 leaves the component out; any other value shows it.
     */
    public void setStyle(byte type, int style) {
        // For example, setStyle((byte) 3, 1) shows the register button, and setStyle((byte) 5, 0)
        // removes the divider from the layout.
        setComponentVisibility(type, style == 0 ? GONE : VISIBLE);
    }

    public void setOnComponentClickListener(OnComponentClickListener listener) {
        this.listener = listener;
    }

    public interface OnComponentClickListener {
        void onComponentClick(View view, byte type);
    }
}

package app.framework.ui.widget.slidingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu on the left, under a body that slides over it. The body scrolls in a BodyContainer whose
 * content is a gap as wide as the menu, then the body: scrolled to 0 the menu shows, scrolled to the
 * menu width the body covers it, and a shadow over the menu darkens as it is covered.
 * As BodyContainer calls them, expandMenu() spreads the body over the menu (closing it) and
 * collapseMenu() draws the body aside (opening it).
 */
public class SlidingMenu extends FrameLayout {

    MenuAdapter adapter;
    final Style style = new Style();
    private final Header header = new Header();

    private LinearLayout menuView;
    private View shadow;
    private BodyContainer bodyContainer;
    private View gap;
    private FrameLayout body;

    private boolean menuOpen;
    private int menuWidth;
    private int touchThreshold;

    public SlidingMenu(Context context) {
        super(context);
        init();
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Context context = getContext();
        this.touchThreshold = dp(30);

        this.menuView = new LinearLayout(context);
        this.menuView.setOrientation(LinearLayout.VERTICAL);
        addView(this.menuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        this.shadow = new View(context);
        addView(this.shadow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout content = new LinearLayout(context);
        this.gap = new View(context);
        content.addView(this.gap, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
        this.body = new FrameLayout(context);
        content.addView(this.body, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));

        this.bodyContainer = new BodyContainer(this);
        this.bodyContainer.setHorizontalScrollBarEnabled(false);
        this.bodyContainer.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(this.bodyContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setBodyView(View view) {
        this.body.removeAllViews();
        this.body.addView(view);
    }

    /**
     * Makes one row per item of the adapter, in order.
     */
    public void setAdapter(MenuAdapter adapter) {
        this.adapter = adapter;
        this.menuView.removeAllViews();
        MenuClickListener clickListener = new MenuClickListener(this);
        MenuTouchListener touchListener = new MenuTouchListener(this);
        for (int i = 0; i < adapter.getCount(); i++) {
            MenuItem item = adapter.getItem(i);
            TextView row = new TextView(getContext());
            row.setText(item.text);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            row.setPadding(dp(16), dp(12), dp(16), dp(12));
            row.setBackgroundResource(this.style.normalBackground);
            row.setTag(item);
            row.setOnClickListener(clickListener);
            row.setOnTouchListener(touchListener);
            this.menuView.addView(row);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        this.menuWidth = width * 4 / 5;
        this.menuView.getLayoutParams().width = this.menuWidth;
        this.gap.getLayoutParams().width = this.menuWidth;
        this.body.getLayoutParams().width = width;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            this.bodyContainer.scrollTo(this.menuOpen ? 0 : this.menuWidth, 0);
        }
    }

    public boolean isMenuOpen() {
        return this.menuOpen;
    }

    public int getMenuWidth() {
        return this.menuWidth;
    }

    /**
     * With the menu closed, only drags that start this close to the left edge may open it.
     */
    public int getTouchThreshold() {
        return this.touchThreshold;
    }

    public Header getHeader() {
        return this.header;
    }

    View getShadow() {
        return this.shadow;
    }

    public void expandMenu() {
        this.menuOpen = false;
        this.bodyContainer.smoothScrollTo(this.menuWidth, 0);
    }

    public void collapseMenu() {
        this.menuOpen = true;
        this.bodyContainer.smoothScrollTo(0, 0);
    }

    /**
     * Backgrounds (resource ids) of a menu row, normal and while pressed.
     */
    static final class Style {
        int normalBackground = android.R.color.transparent;
        int pressedBackground = android.R.color.darker_gray;
    }

    /**
     * The body's top bar: while the menu is open, presses on the body below topOffset only slide
     * the body, and presses above it reach the bar's views.
     */
    public static final class Header {
        public int topOffset;
    }
}

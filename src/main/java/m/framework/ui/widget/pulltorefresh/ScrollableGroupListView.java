/*
 * Group list that passes its vertical scroll offset to a GroupListScrollCallback each time the
 * framework computes it. This keeps the ready flag showing whether the list is at its top.
 */
package m.framework.ui.widget.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

public class ScrollableGroupListView extends GroupListView implements Scrollable {
	private ScrollCallback scrollCallback;
	boolean ready;
	public ScrollableGroupListView(Context context) {
		super(context);
		initView();
	}

	public ScrollableGroupListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ScrollableGroupListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// A transparent cache hint and a default, colourless ColorDrawable as selector, so neither
		// a tint nor a selection highlight is drawn.
		setCacheColorHint(0);
		setSelector(new ColorDrawable());
		this.scrollCallback = new GroupListScrollCallback(this);
	}

	public final boolean isReady() {
		return ready;
	}

	@Override
	protected int computeVerticalScrollOffset() {
		int verticalOffset = super.computeVerticalScrollOffset();
		if (scrollCallback != null)
			scrollCallback.onScrolled(verticalOffset, 0);
		return verticalOffset;
	}

}

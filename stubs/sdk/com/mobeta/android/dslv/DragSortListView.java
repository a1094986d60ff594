// Stand-in for the DragSortListView library (no registry serves it): a plain ListView where a long
// press picks an item up and lifting the finger over another row drops it there; the drop listener
// is told the two positions. No floating copy of the row is drawn.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private final GestureDetector gestureDetector;
    private DropListener dropListener;
    private int dragFrom = INVALID_POSITION;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                dragFrom = pointToPosition((int) e.getX(), (int) e.getY());
            }
        });
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        if (dragFrom == INVALID_POSITION) {
            return super.onInterceptTouchEvent(ev);
        }
        endDrag(ev);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        if (dragFrom == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        endDrag(ev);
        return true;
    }

    private void endDrag(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The list does not scroll while an item is held, unlike DragSortListView, which scrolls
        // when the finger nears its top or bottom.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            return;
        }
        int from = dragFrom;
        dragFrom = INVALID_POSITION;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (action == MotionEvent.ACTION_UP && dropListener != null) {
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (to == INVALID_POSITION) {
                to = ev.getY() < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
            }
            if (from != INVALID_POSITION && to != INVALID_POSITION) {
                // These positions count header views; DragSortListView subtracts them before
                // calling drop.
                dropListener.drop(from, to);
            }
        }
    }
}

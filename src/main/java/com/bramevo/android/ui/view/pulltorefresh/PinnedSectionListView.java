/*
 * Draws a copy of the current section row over the top of the list. The internal scroll listener
 * calls updatePinnedSection on each scroll; it finds the nearest pinned row at or above the first
 * visible one, builds and lays out a separate view for it from the adapter, and works out
 * pinnedOffset from the next pinned row in view. dispatchDraw paints that view after the children,
 * and dispatchTouchEvent takes touches that land on it. setAdapter and the data observer clear the
 * pinned state whenever the data may have changed.
 */
package com.bramevo.android.ui.view.pulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows (the view types its PinnedSectionListAdapter marks pinned) stay
 * at the top while the rows of their section scroll under them; the next section's row pushes the
 * pinned one up and takes its place. A tap on the pinned row clicks that row.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener delegateScrollListener;
    private View pinnedView;
    private int pinnedPosition = -1;
    /** Zero, or negative while the next section's row pushes the pinned one up. */
    private int pinnedOffset;
    private boolean touchOnPinned;
    private float touchDownY;

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed through super because this class's setOnScrollListener only stores a delegate;
        // calling it here would not reach the list.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (delegateScrollListener != null) {
                    delegateScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (delegateScrollListener != null) {
                    delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                updatePinnedSection(firstVisibleItem, visibleItemCount);
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegateScrollListener = listener;
    }

    /** New data redraws the pinned row from the adapter at the next scroll or layout. */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            clearPinnedSection();
        }

        @Override
        public void onInvalidated() {
            clearPinnedSection();
        }
    };
    private ListAdapter observedAdapter;

    @Override
    public void setAdapter(ListAdapter adapter) {
        clearPinnedSection();
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        super.setAdapter(adapter);
    }

    private boolean isPinned(int position) {
        ListAdapter adapter = getAdapter();
        // With header or footer rows the list's adapter is a HeaderViewListAdapter; the pinned
        // check asks the wrapped adapter, while the view type comes from the wrapper, which gives
        // header and footer rows a negative type, so they are never pinned.
        ListAdapter own = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        if (!(own instanceof PinnedSectionListAdapter) || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        int type = adapter.getItemViewType(position);
        return type >= 0 && ((PinnedSectionListAdapter) own).isItemViewTypePinned(type);
    }

    private void clearPinnedSection() {
        pinnedView = null;
        pinnedPosition = -1;
        pinnedOffset = 0;
    }

    private void updatePinnedSection(int first, int visibleCount) {
        int section = first;
        // Walks back from the first visible position: with section rows at 0 and 5 and first
        // visible 3, position 0 is pinned.
        while (section >= 0 && !isPinned(section)) {
            section--;
        }
        View firstChild = getChildAt(0);
        // No section above, or the section row itself sits fully in place: nothing to pin.
        if (section < 0 || visibleCount == 0 || firstChild == null
                || (section == first && firstChild.getTop() >= getListPaddingTop())) {
            clearPinnedSection();
            invalidate();
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            // A new view is built only when the section changes; it gets a null convertView so no
            // list row is reused for it, and is measured to the list's inner width and to its
            // layout height or, without one, its natural height.
            View view = getAdapter().getView(section, null, this);
            int width = getWidth() - getListPaddingLeft() - getListPaddingRight();
            int height = view.getLayoutParams() != null && view.getLayoutParams().height > 0
                    ? MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), height);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            pinnedView = view;
            pinnedPosition = section;
        }
        pinnedOffset = 0;
        // Only the first pinned row below the top is checked. With top padding 0, a pinned view 40
        // high and the next section row's top at 25, pinnedOffset is 25 - 40 = -15, so the pinned
        // row is drawn 15 pixels higher.
        int pinnedBottom = getListPaddingTop() + pinnedView.getHeight();
        for (int i = 1; i < visibleCount; i++) {
            if (isPinned(first + i)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < pinnedBottom) {
                    pinnedOffset = next.getTop() - pinnedBottom;
                }
                break;
            }
        }
        invalidate();
    }

    /** The adapter position of the row pinned at the top, or -1. */
    int getPinnedSectionPosition() {
        return pinnedPosition;
    }

    /** How far the next section's row has pushed the pinned row up (zero or negative). */
    int getPinnedSectionOffset() {
        return pinnedOffset;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int save = canvas.save();
            // Drawn after the children so it covers them; the clip keeps it out of the top padding
            // while it slides up.
            canvas.clipRect(getListPaddingLeft(), getListPaddingTop(), getWidth() - getListPaddingRight(), getHeight());
            canvas.translate(getListPaddingLeft(), getListPaddingTop() + pinnedOffset);
            drawChild(canvas, pinnedView, getDrawingTime());
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A down within the pinned row's visible part, from the top padding to its shifted
            // bottom, starts a touch the list itself does not see.
            touchOnPinned = pinnedView != null && ev.getY() >= getListPaddingTop()
                    && ev.getY() < getListPaddingTop() + pinnedOffset + pinnedView.getHeight();
            touchDownY = ev.getY();
        }
        if (touchOnPinned) {
            if (action == MotionEvent.ACTION_MOVE
                    && Math.abs(ev.getY() - touchDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                // A drag that starts on the pinned row scrolls the list.
                touchOnPinned = false;
                // The list never saw the down, so a copy of this move is sent first as a down,
                // then the move itself; the copy is recycled after use.
                MotionEvent down = MotionEvent.obtain(ev);
                down.setAction(MotionEvent.ACTION_DOWN);
                super.dispatchTouchEvent(down);
                down.recycle();
                return super.dispatchTouchEvent(ev);
            }
            if (action == MotionEvent.ACTION_UP) {
                touchOnPinned = false;
                // A tap that stays within the slop clicks the pinned row as if it were the list
                // row at pinnedPosition.
                performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
            } else if (action == MotionEvent.ACTION_CANCEL) {
                touchOnPinned = false;
            }
            // Consumed so the rest of the gesture keeps coming here.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}

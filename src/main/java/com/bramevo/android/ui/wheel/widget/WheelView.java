/*
 * Keeps no scroll offset and no view recycling. Every change of item, adapter, count or cyclic
 * mode clears the children and asks the adapter for fresh rows, with null as the convertView. The
 * touch handling turns accumulated vertical travel into whole-row steps of setCurrentItem.
 * Changing listeners therefore fire per row step during a drag, and scrolling listeners bracket
 * the gesture.
 */
package com.bramevo.android.ui.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bramevo.android.ui.wheel.widget.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical picker wheel: shows the adapter's items around the current one (visibleItems rows,
 * the current item in the middle). Dragging moves the current item one row per row height; tapping
 * a row reports it to the clicking listeners. Changing the current item notifies the changing listeners.
 */
public class WheelView extends LinearLayout {
    private static final int DEF_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    /**
     * Index into the adapter's items, kept within 0..count-1 whenever the adapter has items.
     */
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean cyclic = false;

    /**
     * Each list is iterated directly when it fires, so a listener must not add or remove listeners
     * of the same kind from inside its callback.
     */
    private final List<OnWheelChangedListener> changingListeners = new LinkedList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();
    private final List<OnWheelClickedListener> clickingListeners = new LinkedList<>();

    /**
     * lastTouchY is the Y of the last event seen. dragDistance is travel not yet turned into whole
     * rows, and can be negative.
     */
    private float lastTouchY;
    private float dragDistance;
    /**
     * True from the first MOVE until UP or CANCEL, so the scroll callbacks fire once per gesture.
     */
    private boolean scrolling;

    /**
     * Rebuilds the rows whenever the adapter reports a change, so counts that shrink are clamped
     * in rebuildItems.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildItems();
        }

        @Override
        public void onInvalidated() {
            rebuildItems();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregistering first stops the old adapter from rebuilding this wheel after it has been
        // replaced.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuildItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuildItems();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        rebuildItems();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item (wrapping when cyclic, else clamped); tells the changing listeners when it moved. */
    public void setCurrentItem(int index) {
        // With no adapter or no items nothing changes, not even the rows.
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (cyclic) {
                // Wraps in both directions. With count 10, -1 becomes 9 and 12 becomes 2.
                index = ((index % count) + count) % count;
            } else {
                // Clamps to the ends. With count 10, -3 becomes 0 and 12 becomes 9.
                index = Math.max(0, Math.min(count - 1, index));
            }
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            // Listeners run after the rows are rebuilt, so they see the new rows and get both the
            // old and the new index.
            rebuildItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        } else {
            // A request for the current item still rebuilds, which refreshes the rows without
            // notifying anyone.
            rebuildItems();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void removeClickingListener(OnWheelClickedListener listener) {
        clickingListeners.remove(listener);
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /** Lays out visibleItems rows with the current item in the middle (empty rows past the ends). */
    private void rebuildItems() {
        removeAllViews();
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        // Covers an adapter that shrank. This clamp does not notify the changing listeners.
        if (currentItem >= count) {
            currentItem = count - 1;
        }
        // With the default of 5, half is 2, so rows run from currentItem - 2 to currentItem + 2
        // and the current item sits in the middle.
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View row;
            int index = i;
            if (index < 0 || index >= count) {
                if (cyclic) {
                    // Same wrap as setCurrentItem, so at item 0 of 10 the cyclic rows above are 8
                    // and 9.
                    index = ((index % count) + count) % count;
                    row = viewAdapter.getItem(index, null, this);
                } else {
                    row = viewAdapter.getEmptyItem(null, this);
                    // Setting -1 marks the filler row so it gets no click listener below.
                    index = -1;
                }
            } else {
                row = viewAdapter.getItem(index, null, this);
            }
            // A null row is skipped, so the wheel then has fewer children than rows.
            if (row == null) {
                continue;
            }
            // A copy of the index is captured per row, so each listener reports its own item
            // rather than the loop's last value.
            final int clicked = index;
            if (clicked >= 0) {
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(WheelView.this, clicked);
                        }
                    }
                });
            }
            addView(row);
        }
    }

    private int rowHeight() {
        // Uses the first laid-out row's height, so rows should share one height for drag steps to
        // match them.
        if (getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            return getChildAt(0).getHeight();
        }
        // Before layout, this estimates from the wheel's height and never returns 0, which
        // protects the division in onTouchEvent. A height of 250 with 5 visible items gives 50.
        return Math.max(1, getHeight() / Math.max(1, visibleItems));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastTouchY = event.getY();
            dragDistance = 0;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Takes the gesture from the rows once the finger has moved more than a quarter of a
            // row from DOWN. With 40-pixel rows that is 10 pixels, so taps still reach the rows'
            // click listeners.
            return Math.abs(event.getY() - lastTouchY) > rowHeight() / 4f;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                dragDistance = 0;
                // Claiming DOWN keeps the MOVE events coming when no row consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                // After an intercept, lastTouchY is still the DOWN point, so the first MOVE here
                // adds all the travel since DOWN.
                dragDistance += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                // The cast truncates toward zero. With 40-pixel rows, 95 gives 2 rows with 15 left
                // over, and -50 gives -1 with -10 left over.
                int rows = (int) (dragDistance / rowHeight());
                if (rows != 0) {
                    // Dragging down shows earlier items.
                    dragDistance -= rows * rowHeight();
                    // When not cyclic, setCurrentItem clamps at the ends, while the rows were
                    // already taken from dragDistance, so pulling past an end is dropped.
                    setCurrentItem(currentItem - rows);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

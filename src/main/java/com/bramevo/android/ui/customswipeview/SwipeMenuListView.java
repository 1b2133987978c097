/*
 * MenuAdapter wraps the caller's adapter, so every row comes back as a SwipeRow holding the
 * adapter's view and a menu built anew on each bind. The touch handlers share downX, downY,
 * startOffset, touchRow and swiping. ACTION_DOWN records the row under the finger. A mostly
 * horizontal move past the touch slop becomes a swipe that slides that row. UP or CANCEL then
 * settles the row open or shut. openRow remembers the single open row, so a touch elsewhere or a
 * rebind of that row closes it.
 */
package com.bramevo.android.ui.customswipeview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows open a menu when swiped left: each row gets the menu its SwipeMenuCreator
 * fills, lying just right of the row; a swipe past half the menu's width leaves it open, a shorter
 * one closes it. One row is open at a time. A tap on a menu item goes to the
 * OnMenuItemClickListener, and the menu closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** @return true to keep the menu open */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * This is how far, in pixels, a finger must move sideways before the move counts as a swipe.
     */
    private final int touchSlop;
    /**
     * These hold where the gesture went down and the touched row's offset at that moment, so moves
     * add to where the row already was.
     */
    private float downX, downY, startOffset;
    /**
     * The row under the finger at ACTION_DOWN; it is null outside any row or on a child that is
     * not a SwipeRow, such as a header.
     */
    private SwipeRow touchRow;
    private SwipeRow openRow;
    /**
     * Once set, moves slide touchRow instead of scrolling the list, until UP or CANCEL clears it.
     */
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Rows of the old adapter go away, so no open row is remembered; a null adapter is passed
        // through unwrapped.
        openRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /**
     * This runs on ACTION_DOWN from both touch handlers. Running it twice for one down only
     * re-reads the same position and offset.
     */
    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        int position = pointToPosition((int) downX, (int) downY);
        // pointToPosition counts from the adapter's start, while children count from the first
        // visible row: position 12 with first visible 10 is child 2.
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
        // Touching another row or empty space snaps the open menu shut; touching the open row
        // keeps it, so it can be swiped back.
        if (openRow != null && openRow != touchRow) {
            openRow.setOffset(0);
            openRow = null;
        }
        startOffset = touchRow == null ? 0 : touchRow.offset;
    }

    private boolean checkSwipe(MotionEvent ev) {
        if (!swiping && touchRow != null && touchRow.menuView.getChildCount() > 0) {
            float dx = ev.getX() - downX;
            // A move must pass the slop and be more horizontal than vertical. With a slop of 16,
            // dx 30 and dy 10 starts a swipe, while dx 30 and dy 40 leaves the list to scroll.
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                swiping = true;
                // The list stops its own scroll or press, and the pull-to-refresh parent keeps out.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                // The cancel goes to ListView's handler, not this class's, so it does not re-enter
                // the swipe logic.
                super.onTouchEvent(cancel);
                cancel.recycle();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return swiping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (checkSwipe(ev)) {
                    // setOffset clamps the value, so dragging right past closed stays at 0 and
                    // dragging left past the menu stays at minus its width.
                    touchRow.setOffset(startOffset + ev.getX() - downX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // The row opens only when dragged beyond half the menu: a 200 px menu at -120
                    // opens to -200, and at -80 closes to 0.
                    boolean open = touchRow.offset < -touchRow.menuView.getWidth() / 2f;
                    touchRow.setOffset(open ? -touchRow.menuView.getWidth() : 0);
                    openRow = open ? touchRow : null;
                    // The up is kept from ListView, whose gesture was already cancelled, so it is
                    // not taken as a row click.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * This is reached from the click listeners set in getView; row.position and row.menu belong to
     * the row's latest bind.
     */
    private void onMenuItemClick(SwipeRow row, int index) {
        boolean keepOpen = onMenuItemClickListener != null
                && onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        if (!keepOpen) {
            row.setOffset(0);
            if (openRow == row) {
                openRow = null;
            }
        }
    }

    /** A row: the adapter's view with its menu just off its right edge; both move by the offset. */
    static class SwipeRow extends FrameLayout {
        final View content;
        final LinearLayout menuView;
        /**
         * position and menu are replaced on every getView.
         */
        SwipeMenu menu;
        int position;
        /**
         * The offset is 0 when the row is closed and reaches minus the menu's width when fully
         * open.
         */
        float offset;

        SwipeRow(Context context, View content) {
            super(context);
            this.content = content;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(content);
            // The menu is laid out at the right edge; setOffset then translates it by its own
            // width, to just beyond that edge.
            addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void setOffset(float value) {
            // The offset is clamped to the range from minus the menu width to 0. The menu moves by
            // its width plus the offset: at 0 it sits off the right edge, and at minus the width
            // it lies flush inside it.
            offset = Math.max(-menuView.getWidth(), Math.min(0, value));
            content.setTranslationX(offset);
            menuView.setTranslationX(menuView.getWidth() + offset);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // menuView's width is known only after layout, so the offset is applied again here.
            // Before the first layout the width is 0 and every offset clamps to 0.
            setOffset(offset);
        }
    }

    /**
     * Every ListAdapter call goes to the wrapped adapter except getView, which wraps rows;
     * getWrappedAdapter lets ListView code reach the caller's adapter.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            // The wrapped adapter is offered the inner content view to recycle, never the SwipeRow
            // itself.
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            // A new row is built when nothing was recycled, or when the adapter returned a
            // different view from the one offered.
            if (row == null || row.content != content) {
                // A view still inside an old SwipeRow is detached first, since a view can have
                // only one parent.
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                row = new SwipeRow(getContext(), content);
            }
            final SwipeRow bound = row;
            bound.position = position;
            // The creator runs on every bind, and its fresh item views replace the previous ones
            // below.
            bound.menu = new SwipeMenu(getContext());
            if (menuCreator != null) {
                menuCreator.create(bound.menu);
            }
            bound.menuView.removeAllViews();
            List<View> items = bound.menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                View item = items.get(i);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(bound, index);
                    }
                });
                // Width comes from the item's own layout params or wraps its content; height
                // always fills the row.
                bound.menuView.addView(item, new LinearLayout.LayoutParams(
                        item.getLayoutParams() != null ? item.getLayoutParams().width : ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // A recycled row may be the open one; it is now shown closed for its new position, so
            // it no longer counts as open.
            if (openRow == bound) {
                openRow = null;
            }
            bound.setOffset(0);
            return bound;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through, so the list recycles a SwipeRow only for a row of the same
            // type as its content.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}

package com.rallerel.blued.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.rallerel.blued.ui.feed.manager.SelectPhotoManager;

/**
 * The photo grid of the feed composer: a long press picks a photo up and letting go over another
 * photo moves it there (the order the feed's photos are sent in). The "add" cell (always last,
 * with no photo of SelectPhotoManager behind it) neither moves nor takes a photo.
 */
public class NewsFeedDragGridView extends PhotoGridView {
    private int dragPosition = INVALID_POSITION;

    public NewsFeedDragGridView(Context context) {
        super(context);
        init();
    }

    public NewsFeedDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= SelectPhotoManager.getInstance().getSelectedPhotos().size()) {
                    return false;
                }
                dragPosition = position;
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition != INVALID_POSITION) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                int target = action == MotionEvent.ACTION_UP ? pointToPosition((int) ev.getX(), (int) ev.getY()) : INVALID_POSITION;
                drop(target);
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Moves the picked-up photo to target (when that is a photo) and redraws the grid. */
    void drop(int target) {
        int from = dragPosition;
        dragPosition = INVALID_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1f);
        }
        int count = SelectPhotoManager.getInstance().getSelectedPhotos().size();
        if (target == INVALID_POSITION || target >= count || target == from) {
            return;
        }
        SelectPhotoManager.getInstance().move(from, target);
        // The composer's grid list is rebuilt from the manager when the page resumes; reorder the
        // shown list the same way now.
        ListAdapter adapter = getAdapter();
        if (adapter instanceof com.rallerel.blued.ui.feed.adapter.NewsFeedGirdAdapter) {
            ((com.rallerel.blued.ui.feed.adapter.NewsFeedGirdAdapter) adapter).move(from, target);
        }
    }
}

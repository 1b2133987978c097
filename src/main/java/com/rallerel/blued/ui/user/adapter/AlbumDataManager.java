/*
 * Holds a profile's album items and shows them through its inner adapter as rows of four square
 * cells, each one a picture under a lock overlay. setData replaces the items and addData appends a
 * page, and both redraw the list. The adapter reads the same list and the isSelf flag when it
 * binds, so a private picture is clickable only on the viewer's own album. A tap builds the
 * viewer's picture list, leaving out private pictures for other viewers, and finds where the
 * tapped picture lands in it.
 */
package com.rallerel.blued.ui.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.photo.fragment.BasePhotoFragment;
import com.rallerel.blued.ui.user.model.AlbumDataForJsonParse;
import com.rallerel.blued.ui.user.model.AlbumFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile's album tab: the album items in rows of four square pictures inside the profile's
 * list. A visible picture opens the photo viewer on it; a private one (album_status 1) shows a
 * lock and opens only on the own profile.
 */
public class AlbumDataManager {
    /**
     * Cells per row; the row count, the cell width and each cell's item index all derive from it.
     */
    public static final int COLUMNS = 4;

    private final Context context;
    private final List<AlbumDataForJsonParse> items = new ArrayList<AlbumDataForJsonParse>();
    private final AlbumAdapter adapter;
    /**
     * Read at bind time and tap time. setIsSelf only changes it, so rows already drawn keep their
     * click handling until they are bound again.
     */
    private boolean isSelf;
    private boolean hasMore;

    public AlbumDataManager(Context context, boolean isSelf) {
        this.context = context;
        this.isSelf = isSelf;
        this.adapter = new AlbumAdapter();
    }

    /** The album items as the album viewer pages through them. */
    public static List<AlbumFlow> toAlbumFlowList(boolean isSelf, List<AlbumDataForJsonParse> data) {
        // A null list gives an empty result, never null.
        List<AlbumFlow> flows = new ArrayList<AlbumFlow>();
        if (data != null) {
            for (AlbumDataForJsonParse item : data) {
                flows.add(AlbumFlow.from(isSelf, item));
            }
        }
        return flows;
    }

    /** The first page: replaces the items. */
    public void setData(List<AlbumDataForJsonParse> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    /** A further page: appended. */
    public void addData(List<AlbumDataForJsonParse> data) {
        if (data != null) {
            items.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    /** Whether the album is the viewer's own. */
    public void setIsSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    /** Whether the server has more pages. */
    public void setHasMore(Boolean hasMore) {
        // A null Boolean counts as false, so unboxing never throws.
        this.hasMore = hasMore != null && hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public List<AlbumDataForJsonParse> getItems() {
        return items;
    }

    /** The list adapter showing the album. */
    public AlbumAdapter getAdapter() {
        return adapter;
    }

    public class AlbumAdapter extends BaseAdapter {
        private final LoadOptions options = new LoadOptions();
        private String ownerName = "";

        /** Empties the album (a blocked profile shows none). */
        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        /** The owner's name, the photo viewer's title. */
        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName == null ? "" : ownerName;
        }

        @Override
        public int getCount() {
            // Rounds up so a partial last row still shows. For example, 9 items give (9 + 3) / 4 =
            // 3 rows, the last holding one picture, and 0 items give 0 rows.
            return (items.size() + COLUMNS - 1) / COLUMNS;
        }

        @Override
        public Object getItem(int row) {
            // The items of one row, as a view of the shared list clamped at its end: with 9 items,
            // row 2 holds item 8 only.
            return items.subList(row * COLUMNS, Math.min(items.size(), row * COLUMNS + COLUMNS));
        }

        @Override
        public long getItemId(int row) {
            return row;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            LinearLayout rowView = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow(parent);
            // Before the list is laid out its width is 0, so the screen width is used instead. At
            // 1080 pixels, each cell is 1080 / 4 = 270 pixels square.
            int width = parent.getWidth() > 0 ? parent.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
            int size = width / COLUMNS;
            for (int i = 0; i < COLUMNS; i++) {
                FrameLayout cell = (FrameLayout) rowView.getChildAt(i);
                cell.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                int index = row * COLUMNS + i;
                // Cells past the last item get -1, which hides them while they keep their space in
                // the row.
                bindCell(cell, index < items.size() ? index : -1);
            }
            return rowView;
        }

        /**
         * Each cell holds the picture as child 0 and the lock as child 1. bindCell reads them by
         * these positions, and getView reuses any LinearLayout row on the same assumption.
         */
        private LinearLayout newRow(ViewGroup parent) {
            LinearLayout rowView = new LinearLayout(context);
            for (int i = 0; i < COLUMNS; i++) {
                FrameLayout cell = new FrameLayout(context);
                AutoAttachRecyclingImageView image = new AutoAttachRecyclingImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ImageView lock = new ImageView(context);
                lock.setImageResource(R.drawable.album_lock);
                cell.addView(lock, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                rowView.addView(cell);
            }
            return rowView;
        }

        private void bindCell(FrameLayout cell, final int index) {
            AutoAttachRecyclingImageView image = (AutoAttachRecyclingImageView) cell.getChildAt(0);
            View lock = cell.getChildAt(1);
            if (index < 0) {
                cell.setVisibility(View.INVISIBLE);
                cell.setOnClickListener(null);
                return;
            }
            cell.setVisibility(View.VISIBLE);
            final AlbumDataForJsonParse item = items.get(index);
            image.loadImage(item.url, options, null);
            boolean locked = item.album_status == 1;
            lock.setVisibility(locked ? View.VISIBLE : View.GONE);
            // A locked picture gets no click handler for other viewers, so openPhoto is not
            // reached from here with an index that would be filtered out.
            cell.setOnClickListener(locked && !isSelf ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhoto(index);
                }
            });
        }

        /** Opens the viewer on the visible (or, on the own album, all) pictures at index. */
        void openPhoto(int index) {
            List<String> urls = new ArrayList<String>();
            // start is the tapped picture's place in the filtered list. With items public,
            // private, public seen by another user, tapping index 2 gives the two public urls and
            // start 1.
            int start = 0;
            for (int i = 0; i < items.size(); i++) {
                AlbumDataForJsonParse item = items.get(i);
                if (item.album_status == 1 && !isSelf) {
                    continue;
                }
                if (i == index) {
                    start = urls.size();
                }
                urls.add(item.url);
            }
            BasePhotoFragment.show(context, urls.toArray(new String[urls.size()]), start, 0, ownerName, options);
        }
    }
}

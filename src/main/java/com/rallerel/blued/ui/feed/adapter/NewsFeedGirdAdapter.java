package com.rallerel.blued.ui.feed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.RecyclingUtils;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.feed.model.ChildImageInfo;

import java.util.List;

/**
 * The picked photos of a page being written, as square thumbnails; an entry without a path is the
 * "add photo" cell. The page owns the list and refreshes the grid when it changes.
 */
public class NewsFeedGirdAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChildImageInfo> photos;
    private final LoadOptions options = new LoadOptions();

    public NewsFeedGirdAdapter(Context context, List<ChildImageInfo> photos) {
        this.context = context;
        this.photos = photos;
        options.defaultImageResId = R.drawable.feed_photo_default;
        options.imageOnFail = R.drawable.feed_photo_default;
        options.setSize(240, 240);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public ChildImageInfo getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Moves the entry at from to position to, as the drag grid does with the picked photos. */
    public void move(int from, int to) {
        photos.add(to, photos.remove(from));
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AutoAttachRecyclingImageView image = convertView instanceof AutoAttachRecyclingImageView
                ? (AutoAttachRecyclingImageView) convertView : new AutoAttachRecyclingImageView(context);
        int side = parent.getWidth() > 0 ? parent.getWidth() / 4 : (int) (80 * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String path = photos.get(position).mImagePath;
        if (TextUtils.isEmpty(path)) {
            image.setImageResource(R.drawable.picture_add);
        } else {
            image.loadImage(path.startsWith("http") ? path : RecyclingUtils.Scheme.FILE.wrap(path), options, null);
        }
        return image;
    }
}

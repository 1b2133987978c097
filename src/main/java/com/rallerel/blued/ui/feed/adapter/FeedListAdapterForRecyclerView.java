package com.rallerel.blued.ui.feed.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bramevo.android.core.net.IRequestHost;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AsyncImageLoader;

/**
 * The feed list on a RecyclerView: one row per feed (author, text, first picture, like and comment
 * counts) for every feed row type BluedViewPoint.getItemType gives; subclasses add their own
 * row types (addItemType) and draw them in convert. fromType says which list it is (the page the
 * feeds are shown on).
 */
public class FeedListAdapterForRecyclerView extends BaseMultiItemQuickAdapter<BluedViewPoint, BaseViewHolder> {

    /** The feed row types of BluedViewPoint.getItemType that this adapter draws. */
    private static final int[] FEED_TYPES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14};

    protected final IRequestHost requestHost;
    protected final int fromType;

    public FeedListAdapterForRecyclerView(List<BluedViewPoint> data, Context context, IRequestHost requestHost, int fromType) {
        super(data == null ? new ArrayList<BluedViewPoint>() : data);
        this.mContext = context;
        this.requestHost = requestHost;
        this.fromType = fromType;
        for (int type : FEED_TYPES) {
            addItemType(type, R.layout.item_feed_list);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, BluedViewPoint item) {
        BluedIngSelfFeed feed = item.getContentData();
        helper.setText(R.id.tv_feed_name, item.user_name);
        helper.setText(R.id.tv_feed_time, item.feed_time);
        helper.setText(R.id.tv_feed_content, feed.feed_content);
        helper.setGone(R.id.tv_feed_content, !TextUtils.isEmpty(feed.feed_content));
        helper.setText(R.id.tv_feed_distance, item.distance);
        helper.setText(R.id.tv_feed_dig, mContext.getString(R.string.feed_dig_count, String.valueOf(item.feed_dig)));
        helper.setText(R.id.tv_feed_comment, mContext.getString(R.string.feed_comment_count, String.valueOf(item.feed_comment)));
        AsyncImageLoader.getInstance(mContext).loadImage((ImageView) helper.getView(R.id.iv_feed_avatar),
                item.user_avatar, R.drawable.user_bg_nie);
        ImageView picture = helper.getView(R.id.iv_feed_pic);
        if (feed.feed_pics != null && feed.feed_pics.length > 0 && !TextUtils.isEmpty(feed.feed_pics[0])) {
            picture.setVisibility(View.VISIBLE);
            AsyncImageLoader.getInstance(mContext).loadImage(picture, feed.feed_pics[0], R.drawable.user_bg_nie);
        } else {
            picture.setVisibility(View.GONE);
        }
    }

    public List<BluedViewPoint> getDataList() {
        return getData();
    }

    public List<BluedViewPoint> getItems() {
        return getData();
    }

    /** Replaces the rows (none for null). */
    public void setDataList(List<BluedViewPoint> list) {
        setNewData(list == null ? new ArrayList<BluedViewPoint>() : new ArrayList<BluedViewPoint>(list));
    }

    public void addDataList(Collection<? extends BluedViewPoint> list) {
        if (list != null) {
            addData(list);
        }
    }

    /** Puts item at position (at the end when position is past it). */
    public void insertItem(int position, BluedViewPoint item) {
        List<BluedViewPoint> data = getData();
        int at = Math.max(0, Math.min(position, data.size()));
        data.add(at, item);
        notifyItemInserted(at + getHeaderLayoutCount());
    }

    /** The feed's like count changed elsewhere (feed id or its raw id). */
    public void onLikeCountChanged(String feedId, int count) {
        BluedViewPoint item = find(feedId);
        if (item != null) {
            item.feed_dig = count;
            notifyDataSetChanged();
        }
    }

    public void onCommentCountChanged(String feedId, int count) {
        BluedViewPoint item = find(feedId);
        if (item != null) {
            item.feed_comment = count;
            notifyDataSetChanged();
        }
    }

    /** The feed was deleted: its rows go. */
    public void onFeedDeleted(String feedId) {
        boolean removed = false;
        for (BluedViewPoint item : new ArrayList<BluedViewPoint>(getData())) {
            if (matches(item, feedId)) {
                getData().remove(item);
                removed = true;
            }
        }
        if (removed) {
            notifyDataSetChanged();
        }
    }

    public void onFeedRemoved(String feedId) {
        onFeedDeleted(feedId);
    }

    /** A feed the user just posted goes on top. */
    public void onNewFeed(BluedIngSelfFeed feed) {
        if (feed instanceof BluedViewPoint) {
            insertItem(0, (BluedViewPoint) feed);
        }
    }

    private BluedViewPoint find(String feedId) {
        for (BluedViewPoint item : getData()) {
            if (matches(item, feedId)) {
                return item;
            }
        }
        return null;
    }

    private static boolean matches(BluedViewPoint item, String feedId) {
        return feedId != null && (feedId.equals(item.feed_id) || feedId.equals(item.raw_id));
    }
}

package com.rallerel.blued.ui.feed.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bramevo.android.core.net.IRequestHost;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.circle.adapter.CircleListAdapter;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.feed.model.FeedComment;
import com.rallerel.blued.ui.feed.model.FeedRepost;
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
 * <p>
 * Rows that are no feed (feed_id "0") carry another list inside: row type 6 (dataType 3) the
 * recommended live rooms of horizontalRecommendAdapter, 9 (dataType 4) the hot topics of
 * hotTopicAdapter and 14 (dataType 5) the circles of recommendCircleAdapter, each drawn as a
 * horizontal list. Paging the feeds goes on from getNextPageParam: the id of the last feed listed.
 */
public class FeedListAdapterForRecyclerView extends BaseMultiItemQuickAdapter<BluedViewPoint, BaseViewHolder> {

    /** The feed row types of BluedViewPoint.getItemType that this adapter draws. */
    private static final int[] FEED_TYPES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 13, 14};

    /** Row types of the rows holding another list (BluedViewPoint.getItemType for dataType 3, 4, 5). */
    private static final int TYPE_LIVE_ROW = 6, TYPE_TOPIC_ROW = 9, TYPE_CIRCLE_ROW = 14;

    protected final IRequestHost requestHost;
    protected final int fromType;

    /** The page hands its list's scroll events on to this one, when set. */
    public RecyclerView.OnScrollListener feedScrollListener;
    public FeedHorizontalRecommendAdapter horizontalRecommendAdapter;
    public SquareHotTopicAdapter hotTopicAdapter;
    public CircleListAdapter recommendCircleAdapter;
    /** The live recommendation cursor (from the last LiveRecommendExtra) and the row's title. */
    public int liveHasMore;
    public String liveLastLid;
    public String liveAiLastUid;
    public String liveRecommendChar;
    /** Sent with the next live recommendation request: the cursor room and the recommending side's cursor. */
    public String liveRecommendParam = "";
    public String liveRecommendExtraParam = "";

    public FeedListAdapterForRecyclerView(List<BluedViewPoint> data, Context context, IRequestHost requestHost, int fromType) {
        super(data == null ? new ArrayList<BluedViewPoint>() : data);
        this.mContext = context;
        this.requestHost = requestHost;
        this.fromType = fromType;
        for (int type : FEED_TYPES) {
            addItemType(type, R.layout.item_feed_list);
        }
        addItemType(TYPE_LIVE_ROW, R.layout.item_feed_list_row);
        addItemType(TYPE_TOPIC_ROW, R.layout.item_feed_list_row);
        addItemType(TYPE_CIRCLE_ROW, R.layout.item_feed_list_row);
    }

    /** A row showing another list: its title and that list, side by side. */
    private void convertListRow(BaseViewHolder helper, int type) {
        RecyclerView.Adapter<?> inner;
        String title;
        if (type == TYPE_LIVE_ROW) {
            inner = horizontalRecommendAdapter;
            title = TextUtils.isEmpty(liveRecommendChar) ? mContext.getString(R.string.square_row_live) : liveRecommendChar;
        } else if (type == TYPE_TOPIC_ROW) {
            inner = hotTopicAdapter;
            title = mContext.getString(R.string.square_row_topics);
        } else {
            inner = recommendCircleAdapter;
            title = mContext.getString(R.string.square_row_circles);
        }
        helper.setText(R.id.tv_row_title, title);
        RecyclerView list = helper.getView(R.id.rv_row_list);
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        }
        if (list.getAdapter() != inner) {
            list.setAdapter(inner);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, BluedViewPoint item) {
        int type = helper.getItemViewType();
        if (type == TYPE_LIVE_ROW || type == TYPE_TOPIC_ROW || type == TYPE_CIRCLE_ROW) {
            convertListRow(helper, type);
            return;
        }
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

    /** The paging cursor for the next page: the id of the last feed listed ("" when none is). */
    public String getNextPageParam() {
        List<BluedViewPoint> data = getData();
        for (int i = data.size() - 1; i >= 0; i--) {
            BluedViewPoint item = data.get(i);
            if (!TextUtils.isEmpty(item.feed_id) && !"0".equals(item.feed_id)) {
                return item.feed_id;
            }
        }
        return "";
    }

    /** The page came to the front: the live rooms row plays again. */
    public void onFragmentResume() {
        if (horizontalRecommendAdapter != null) {
            horizontalRecommendAdapter.setAutoPlay(true);
        }
    }

    /** The page left the front: the live rooms row stops playing. */
    public void onFragmentPause() {
        if (horizontalRecommendAdapter != null) {
            horizontalRecommendAdapter.setAutoPlay(false);
        }
    }

    /** I liked the feed (lid: the like): it shows as liked. */
    public void onLidAdded(String feedId, String lid) {
        setLiked(feedId, 1);
    }

    /** My like on the feed was taken back. */
    public void onLidRemoved(String feedId, String lid) {
        setLiked(feedId, 0);
    }

    private void setLiked(String feedId, int liked) {
        BluedViewPoint item = find(feedId);
        if (item != null && item.iliked != liked) {
            item.iliked = liked;
            notifyDataSetChanged();
        }
    }

    /** I followed (1) or unfollowed (0) the user uid: each of their feeds shows it. */
    public void onAttentionChanged(String uid, int isAttention) {
        for (BluedViewPoint item : getData()) {
            if (uid != null && uid.equals(item.feed_uid)) {
                item.is_followed = isAttention;
            }
        }
        notifyDataSetChanged();
    }

    /** A comment was written on a listed feed: its count goes up and the comment joins its preview. */
    public void onCommentAdded(FeedComment comment) {
        if (comment == null) {
            return;
        }
        BluedViewPoint item = find(comment.feed_id);
        if (item != null) {
            item.feed_comment++;
            if (item.comments == null) {
                item.comments = new ArrayList<FeedComment>();
            }
            item.comments.add(0, comment);
            notifyDataSetChanged();
        }
    }

    /** A listed feed was reposted: its repost count goes up. */
    public void onRepostAdded(FeedRepost repost) {
        if (repost == null) {
            return;
        }
        BluedViewPoint item = find(repost.feed_id);
        if (item != null) {
            item.repost_count++;
            notifyDataSetChanged();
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

    /** A feed the user just posted goes on top, a plain feed as its viewpoint. */
    public void onNewFeed(BluedIngSelfFeed feed) {
        insertItem(0, feed instanceof BluedViewPoint ? (BluedViewPoint) feed : BluedViewPoint.getDataFromFeed(feed));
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

/*
 * Binds recommended live rooms to a single-layout quick adapter and turns a tap into opening that
 * room's player; the feed list fills it through setDataList and switches autoPlay as its page
 * resumes or pauses.
 */
package com.rallerel.blued.ui.feed.adapter;

import android.content.Context;
import android.view.View;

import com.bramevo.android.core.net.IRequestHost;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.feed.model.FeedRecommendUser;
import com.rallerel.blued.ui.live.fragment.PlayingOnliveFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The horizontal row of recommended live rooms inside a feed list: room title, anchor and viewers;
 * a click opens the room. With showMore the row ends in a "more" cell; autoPlay lets the rooms'
 * covers play while the row is on screen.
 */
public class FeedHorizontalRecommendAdapter extends BaseQuickAdapter<FeedRecommendUser, BaseViewHolder> {
    private final IRequestHost requestHost;
    private boolean autoPlay;
    private boolean showMore;

    public FeedHorizontalRecommendAdapter(Context context, IRequestHost requestHost) {
        super(R.layout.item_feed_horizontal_recommend, new ArrayList<FeedRecommendUser>());
        this.mContext = context;
        this.requestHost = requestHost;
        // Registered once in the constructor; the listener reads the row through getItem at tap
        // time, so it follows whatever list setNewData installed last.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FeedRecommendUser room = getItem(position);
                if (room == null) {
                    return;
                }
                // The room id arrives as text; a null or non-numeric id such as "12a" makes
                // parseLong throw, and the tap is dropped instead of opening a room with a bad id.
                long lid;
                try {
                    lid = Long.parseLong(room.lid);
                } catch (NumberFormatException e) {
                    return;
                }
                PlayingOnliveFragment.show(mContext, (short) 4, lid, room.anchor, "feed_recommend", 0, room.pic_url, null);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedRecommendUser item) {
        helper.setText(R.id.tv_recommend_title, item.title);
        // A room without an anchor shows a blank name rather than failing on the null.
        helper.setText(R.id.tv_recommend_name, item.anchor == null ? "" : item.anchor.name);
        helper.setText(R.id.tv_recommend_count, String.valueOf(item.realtime_count));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setDataList(List<FeedRecommendUser> list) {
        // Copies the given list so the caller's later changes don't alter the rows; null clears
        // the row.
        setNewData(list == null ? new ArrayList<FeedRecommendUser>() : new ArrayList<FeedRecommendUser>(list));
    }
}

/*
 * Binds hot topics to a single-layout quick adapter and opens a topic's feed list, with the
 * topic's name and avatar, when its cell is tapped; setItems replaces the topics.
 */
package com.rallerel.blued.ui.feed.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.feed.fragment.TopicFeedsListFragment;
import com.rallerel.blued.ui.feed.model.BluedTopic;

import java.util.ArrayList;
import java.util.List;

/** The square's hot topics row: each topic's name and how many feeds it has; a click opens the topic's feeds. */
public class SquareHotTopicAdapter extends BaseQuickAdapter<BluedTopic, BaseViewHolder> {

    public SquareHotTopicAdapter(Context context) {
        super(R.layout.item_square_hot_topic, new ArrayList<BluedTopic>());
        this.mContext = context;
        // Set once here; the topic is looked up by the tapped position when the tap happens.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BluedTopic topic = getItem(position);
                if (topic != null) {
                    TopicFeedsListFragment.openWithAvatar(mContext, topic.name, topic.avatar);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, BluedTopic item) {
        // The name is framed by # marks, so "travel" shows as #travel#; a missing feed total shows
        // as 0.
        helper.setText(R.id.tv_topic_name, "#" + item.name + "#");
        helper.setText(R.id.tv_topic_count, mContext.getString(R.string.square_topic_feeds,
                item.ticktocks_total == null ? "0" : item.ticktocks_total));
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setEnableLoadMore(enabled);
    }

    public void setItems(List<BluedTopic> items) {
        // Copies the given topics so the caller's later changes don't reach the rows; null empties
        // the row.
        setNewData(items == null ? new ArrayList<BluedTopic>() : new ArrayList<BluedTopic>(items));
    }
}

/*
 * Lists the feeds still in transit without a copy of its own: count, item and row all read the
 * list FeedSendManager.getInstance().getSendingFeeds() gives at the moment of the call.
 */
package com.rallerel.blued.ui.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.feed.manager.FeedSendManager;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;

/** The feeds still being sent (FeedSendManager's list), each with its text and a "sending" note. */
public class FeedSendAdapter extends BaseAdapter {
    private final Context context;

    public FeedSendAdapter(Context context) {
        this.context = context;
    }

    /**
     * Since nothing is cached here, the owner must call notifyDataSetChanged when that list
     * changes, or the shown count and rows fall out of step with it.
     */
    @Override
    public int getCount() {
        return FeedSendManager.getInstance().getSendingFeeds().size();
    }

    @Override
    public BluedIngSelfFeed getItem(int position) {
        return FeedSendManager.getInstance().getSendingFeeds().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feed_send, parent, false);
        }
        BluedIngSelfFeed feed = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_send_content)).setText(feed.feed_content);
        ((TextView) convertView.findViewById(R.id.tv_send_state)).setText(R.string.feed_sending);
        return convertView;
    }
}

/*
 * Plain list adapter for like notices: it keeps its own copy of the notices, which setFeedItems
 * replaces and addFeedItems extends, and getView binds each one to a reused or newly inflated row
 * with the liker's name and avatar and the post text.
 */
package com.rallerel.blued.ui.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.feed.model.BluedMyIngFeed;

import java.util.ArrayList;
import java.util.List;

import unnamed.AsyncImageLoader;

/** The feed notices: who liked which of the user's posts. */
public class FeedNewsListAdapter extends BaseAdapter {

    private final Context context;
    private final List<BluedMyIngFeed> items = new ArrayList<BluedMyIngFeed>();

    public FeedNewsListAdapter(Context context) {
        this.context = context;
    }

    /** Replaces the notices (none for null). */
    public void setFeedItems(List<BluedMyIngFeed> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the current notices, keeping the order they were loaded in; null adds nothing
     * but the list still refreshes.
     */
    public void addFeedItems(List<BluedMyIngFeed> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BluedMyIngFeed getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the notice's own id rather than its position, so an id stays with its notice when
        // more rows are added.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a fresh row is inflated; a recycled one is reused, and every field is set again on
        // each bind so no text from an earlier notice stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feed_news, parent, false);
        }
        BluedMyIngFeed item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_feed_news_name)).setText(item.user_name);
        ((TextView) convertView.findViewById(R.id.tv_feed_news_action)).setText(R.string.feed_notice_liked);
        ((TextView) convertView.findViewById(R.id.tv_feed_news_content)).setText(item.feed_content);
        AsyncImageLoader.getInstance(context).loadImage((ImageView) convertView.findViewById(R.id.iv_feed_news_avatar),
                item.user_avatar, R.drawable.user_bg_nie);
        return convertView;
    }
}

/*
 * ListView adapter for topic search and list rows. setTopics replaces the held topics and
 * addTopics appends to them, each then refreshing the list. getView reuses row views through a
 * tag-held ViewHolder. It logs a one-time impression per topic object, loads the avatar at half
 * screen width, sets the description, colours keyword matches in the name and shows the
 * participant count.
 */
package com.rallerel.blued.ui.feed.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.core.net.IRequestHost;
import com.rallerel.blued.R;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.feed.model.BluedTopic;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.ImageUtils;
import com.rallerel.blued.utils.StringDealwith;

import java.util.ArrayList;
import java.util.List;

public class TopicListAdapter extends BaseAdapter {
    private Context context;
    private IRequestHost host;
    private LayoutInflater inflater;
    private String tag = TopicListAdapter.class.getSimpleName();
    /**
     * The adapter owns this list. Callers' lists are copied element by element and never held.
     */
    private List<BluedTopic> topics = new ArrayList<BluedTopic>();
    private String keyword;
    /**
     * Read once in the constructor. Avatars are requested at half this width in both dimensions.
     */
    private int screenWidth;

    public TopicListAdapter(Context context, IRequestHost host) {
        this.host = host;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTopics(List<BluedTopic> topics) {
        this.topics.clear();
        // A null or empty input still clears the rows and notifies, so the list becomes empty.
        if (topics != null && topics.size() > 0) {
            this.topics.addAll(topics);
        }
        notifyDataSetChanged();
    }

    public void addTopics(List<BluedTopic> topics) {
        // A null or empty input changes nothing and triggers no refresh.
        if (topics != null && topics.size() > 0) {
            this.topics.addAll(topics);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across setTopics or addTopics.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder = null;
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.item_topic, null);
            holder.avatar = (RoundedImageView) v.findViewById(R.id.header_view);
            holder.sharp = (TextView) v.findViewById(R.id.tv_sharp);
            holder.sharp2 = (TextView) v.findViewById(R.id.tv_sharp2);
            holder.name = (TextView) v.findViewById(R.id.tv_topic_name);
            holder.description = (TextView) v.findViewById(R.id.tv_topic_description);
            holder.members = (TextView) v.findViewById(R.id.tv_membersin);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        BluedTopic topic = topics.get(position);
        // The flag lives on the topic object. The impression is logged once per object, not once
        // per bind, and fresh objects from setTopics log again.
        if (!topic.isShowUrlVisited) {
            InstantLog.logEvent("topic_list_item_show", topic.did);
            topic.isShowUrlVisited = true;
        }

        LoadOptions options = new LoadOptions();
        options.defaultImageResId = R.drawable.topic_bg;
        options.imageOnFail = R.drawable.topic_bg;
        // For example, a 1080px-wide screen requests a 540×540 avatar.
        options.setSize(screenWidth / 2, screenWidth / 2);
        holder.avatar.loadImage(ImageUtils.getImageUrl(topic.avatar), options, null);

        if (!TextUtils.isEmpty(topic.name)) {
            holder.name.setText(topic.name);
        } else {
            holder.name.setText("");
        }

        if (!TextUtils.isEmpty(topic.description)) {
            holder.description.setText(topic.description);
            holder.description.setVisibility(View.VISIBLE);
        } else {
            // Rows are recycled, so the other branch must reset VISIBLE after a row was hidden
            // here.
            holder.description.setVisibility(View.GONE);
        }

        String topicName = topic.name;
        // This block overrides the name set above. Without both a name and a keyword, the text
        // stays plain.
        if (StringDealwith.isEmpty(topicName) || StringDealwith.isEmpty(keyword)) {
            holder.name.setText(topicName);
        } else {
            // contains and indexOf match case-sensitively, so "Cat" does not highlight "cat".
            if (topicName.contains(keyword)) {
                // highlight every occurrence of the keyword in the topic name
                SpannableStringBuilder name = new SpannableStringBuilder(topicName);
                int index = 0, tmp = 0;
                while (index < topicName.length()) {
                    tmp = topicName.indexOf(keyword, index);
                    if (tmp < 0) break;
                    name.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.nafio_a)),
                            tmp, tmp + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // index grows by at least one each pass, so the loop ends within the name's
                    // length. For example, with "abab" and keyword "ab", this colours 0–2, then
                    // 2–4, then ends when indexOf from 3 returns -1.
                    index = Math.max(index + 1, tmp);
                }
                holder.name.setText(name);
            } else {
                holder.name.setText(topicName);
            }
        }

        // Null or empty counts as 0. A non-numeric string makes Long.parseLong throw
        // NumberFormatException.
        long join_total = !TextUtils.isEmpty(topic.join_total) ? Long.parseLong(topic.join_total) : 0;
        // Shows the formatted count, a space, then the "participate" string.
        holder.members.setText(CommonMethod.formatNumber(context, join_total) + " " + context.getResources().getString(R.string.participate));

        return v;
    }

    class ViewHolder {
        public RoundedImageView avatar;
        public TextView sharp;
        public TextView sharp2;
        public TextView name;
        public TextView description;
        public TextView members;

        private ViewHolder() {}
    }

}

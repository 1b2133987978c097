/*
 * RecyclerView adapter for recommended topics. The caller assigns the public topics list directly,
 * and null shows no items. createTopicHolder captures the context, inflater and screen width that
 * bindTopic later uses, and RecyclerView always creates a holder before binding it. Tapping an
 * item opens that topic's feed with its avatar and logs an event.
 */
package com.rallerel.blued.ui.feed.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.feed.fragment.TopicFeedsListFragment;
import com.rallerel.blued.ui.feed.model.BluedTopic;
import com.rallerel.blued.utils.BluedCommonUtils;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.ImageUtils;

import java.util.List;

public class TopicRecommendAdapter extends RecyclerView.Adapter {

    /**
     * Assigning this does not refresh the view, so the caller has to notify the adapter after
     * changing it.
     */
    public List<BluedTopic> topics;
    private LayoutInflater inflater;
    /**
     * Null until the first holder is created. bindTopic and the click listener both read it.
     */
    private Context context;
    private int screenWidth;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTopic((MyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopicHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return topics!=null? topics.size(): 0;
    }

    public MyViewHolder createTopicHolder(ViewGroup parent, int viewType) {
        // Refreshed from the parent on every holder creation, not only the first.
        context = parent.getContext();
        inflater = LayoutInflater.from(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        View v = inflater.inflate(R.layout.topic_recommend_list, parent, false);
        return new MyViewHolder(v);
    }

    public void bindTopic(MyViewHolder holder, final int position) {
        final BluedTopic topic = topics.get(position);
        if(holder.itemView != null){
            // A fresh listener on every bind captures this position's topic, so a recycled holder
            // opens the topic it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicFeedsListFragment.openWithAvatar(context, topic.name, topic.avatar);
                    InstantLog.logEvent("recommend_topic");
                }
            });
        }
        if (!TextUtils.isEmpty(topic.avatar)) {
            LoadOptions options = new LoadOptions();
            options.defaultImageResId = R.drawable.topic_bg;
            options.imageOnFail = R.drawable.topic_bg;
            options.setSize(screenWidth / 2, screenWidth / 2);
            holder.avatar.loadImage(ImageUtils.getImageUrl(topic.avatar), options, null);
        } else {
            // Without this reset, a recycled holder could keep the previous topic's image when the
            // avatar is empty.
            holder.avatar.setImageResource(R.drawable.topic_bg);
        }

        if (!TextUtils.isEmpty(topic.name)) {
            // The processed text becomes a plain String, dropping any spans, and is shown wrapped
            // in '#' on both sides.
            String topicName = BluedCommonUtils.linkifyMentions(topic.name, false, true, false, "").toString();
            holder.name.setText("#" + topicName + "#");
        } else {
            holder.name.setText("");
        }
        // The colour is set on every bind, so it is also set for the empty-name case.
        holder.name.setTextColor(context.getResources().getColor(R.color.nafio_b));

        // Defaults to "0" when join_total is empty. Unlike the list adapter, no space goes between
        // the count and the label.
        String sum = "0";
        if (!TextUtils.isEmpty(topic.join_total)) {
            sum = CommonMethod.formatCount(topic.join_total);
        }
        holder.members.setText(sum + context.getResources().getString(R.string.participate));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView avatar;
        public TextView name;
        public TextView members;

        public MyViewHolder(View v) {
            super(v);

            avatar = (RoundedImageView) v.findViewById(R.id.header_view);
            name = (TextView) v.findViewById(R.id.tv_topic_name);
            members = (TextView) v.findViewById(R.id.tv_membersin);
        }
    }

}

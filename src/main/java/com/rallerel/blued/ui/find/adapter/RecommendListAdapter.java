package com.rallerel.blued.ui.find.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.find.model.BluedRecommendUsers;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AsyncImageLoader;

/** A people list: avatar, name (or the note set on the user) and age / height / weight; a row opens the user's profile. */
public class RecommendListAdapter extends BaseAdapter {
    private final Context context;
    private final Object requestHost;
    private final List<BluedRecommendUsers> users = new ArrayList<BluedRecommendUsers>();

    public RecommendListAdapter(Context context, Object requestHost) {
        this.context = context;
        this.requestHost = requestHost;
    }

    public void setData(List<BluedRecommendUsers> list) {
        users.clear();
        addData(list);
    }

    public void addData(List<BluedRecommendUsers> list) {
        if (list != null) {
            users.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_user, parent, false);
        }
        final BluedRecommendUsers user = users.get(position);
        final ImageView head = (ImageView) convertView.findViewById(R.id.iv_recommend_head);
        AsyncImageLoader.getInstance(context).loadImage(head, user.avatar, R.drawable.g_group_member_head);
        ((TextView) convertView.findViewById(R.id.tv_recommend_name)).setText(TextUtils.isEmpty(user.note) ? (user.name == null ? "" : user.name) : user.note);
        StringBuilder details = new StringBuilder();
        for (String part : new String[]{user.age, user.height, user.weight}) {
            if (!TextUtils.isEmpty(part)) {
                details.append(details.length() > 0 ? " / " : "").append(part);
            }
        }
        ((TextView) convertView.findViewById(R.id.tv_recommend_details)).setText(details);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoFragment.startUserInfoFromModel(context, user, user.avatar, "");
            }
        });
        return convertView;
    }
}

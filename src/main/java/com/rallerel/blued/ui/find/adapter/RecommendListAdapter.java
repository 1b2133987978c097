/*
 * Holds recommended users in its own list and builds one row each, with name, description and a
 * follow button. The button label comes from the low bit of the relationship value. A tap on the
 * button calls the shared follow-toggle helper. It disables the button while the request runs,
 * stores the returned relationship on the row's model and rebinds. A tap elsewhere on the row
 * opens the profile from a model built out of the row's data.
 */
package com.rallerel.blued.ui.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramevo.android.core.net.IRequestHost;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.find.model.BluedRecommendUsers;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.utils.CommonMethod;

import java.util.ArrayList;
import java.util.List;

/** Rows of recommended users: tapping one opens his profile, his button follows or unfollows him. */
public class RecommendListAdapter extends BaseAdapter {

    private final Context context;
    private final IRequestHost requestHost;
    /**
     * The adapter owns this list. setData and addData copy items into it and do not keep the
     * caller's list.
     */
    private final List<BluedRecommendUsers> users = new ArrayList<BluedRecommendUsers>();

    public RecommendListAdapter(Context context, IRequestHost requestHost) {
        this.context = context;
        this.requestHost = requestHost;
    }

    /** Replaces the rows (null: none). */
    public void setData(List<BluedRecommendUsers> list) {
        users.clear();
        if (list != null) {
            users.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Adds a further page. */
    public void addData(List<BluedRecommendUsers> list) {
        // Pages are appended as they come, with no check for users already listed.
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
    public BluedRecommendUsers getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not identify a user across data changes.
        return position;
    }

    static boolean isFollowing(String relationship) {
        // The relationship string is read as an integer with 0 as the fallback, and only bit 1 is
        // tested. For example, "3" gives 3 & 1 = 1, so following; "2" gives 0, so not following.
        int r = unnamed.StringUtils.toInt(relationship, 0);
        return (r & 1) != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every view and both click listeners are set again on each
        // call.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_recommend_user, parent, false);
        final BluedRecommendUsers user = users.get(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(user.name);
        ((TextView) view.findViewById(R.id.tv_description)).setText(user.description);
        final TextView follow = (TextView) view.findViewById(R.id.tv_follow);
        follow.setText(isFollowing(user.relationship) ? R.string.recommend_followed : R.string.recommend_follow);
        follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current relationship is sent along, so the helper can tell whether to follow
                // or unfollow.
                CommonMethod.toggleAttention(context, new CommonMethod.IAddOrRemoveAttentionDone() {
                    @Override
                    public void onStart() {
                        // The button stays disabled from the start of the request until onFinish,
                        // which blocks a second toggle while one is running.
                        follow.setEnabled(false);
                    }

                    @Override
                    public void onFollowSuccess(String relationship) {
                        changed(relationship);
                    }

                    @Override
                    public void onUnfollowSuccess(String relationship) {
                        changed(relationship);
                    }

                    // Both success paths store the new relationship on the row's model and rebind
                    // the list, which redraws the label through isFollowing. This is posted to the
                    // button's view queue so it runs on the UI thread.
                    private void changed(final String relationship) {
                        follow.post(new Runnable() {
                            @Override
                            public void run() {
                                user.relationship = relationship;
                                notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        follow.post(new Runnable() {
                            @Override
                            public void run() {
                                follow.setEnabled(true);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        // An error only re-enables the button; the relationship and the label stay
                        // as they were.
                        onFinish();
                    }
                }, user.uid, user.relationship, "recommend", requestHost, false);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile gets just uid, name and avatar from the recommendation row.
                UserBasicModel model = new UserBasicModel();
                model.uid = user.uid;
                model.name = user.name;
                model.avatar = user.avatar;
                UserInfoFragment.startUserInfo(context, model, user.avatar, "", false);
            }
        });
        return view;
    }
}

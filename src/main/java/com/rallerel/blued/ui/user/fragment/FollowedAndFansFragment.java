/*
 * Builds in code a bar of two tabs above a container and puts a fresh list fragment for the chosen
 * tab into that container. The first tab comes from the arguments. Each tap on a tab goes through
 * selectTab, which restyles both tabs and replaces the child list. The two lists share row binding
 * and the uid lookup through UidList and differ only in their request and empty text; each
 * receives only the uid from this fragment's arguments.
 */
package com.rallerel.blued.ui.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.R;
import com.rallerel.blued.fragment.PersonalUserListFragment;
import com.rallerel.blued.model.BluedMyFollowList;

import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserRowBinder;

/**
 * A user's followed list and fans list as two tabs. Arguments: "uid" (whose lists) and under the
 * key "" the tab to open first, "followed" or "fans".
 */
public class FollowedAndFansFragment extends BaseFragment {
    /** The argument naming the first tab, and its two values. */
    public static final String KEY_LIST_TYPE = "";
    public static final String TYPE_FOLLOWING = "followed";
    public static final String TYPE_FANS = "fans";
    private TextView followedTab;
    private TextView fansTab;
    /**
     * Stays -1 until the first selectTab, so the first selection is never skipped as a repeat.
     */
    private int currentTab = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(context);
        // Both tabs are 44 dp high and share the width equally through weight 1.
        int height = (int) (44 * context.getResources().getDisplayMetrics().density);
        followedTab = tab(context, R.string.biao_p_attention, 0);
        fansTab = tab(context, R.string.biao_p_fans, 1);
        tabs.addView(followedTab, new LinearLayout.LayoutParams(0, height, 1));
        tabs.addView(fansTab, new LinearLayout.LayoutParams(0, height, 1));
        root.addView(tabs);
        FrameLayout content = new FrameLayout(context);
        content.setId(R.id.followed_fans_content);
        // Height 0 with weight 1 lets the list container fill the space the tab bar leaves. Its id
        // is where selectTab puts the child lists.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String first = getArguments() == null ? null : getArguments().getString(KEY_LIST_TYPE);
        // Any value but "fans", including a missing argument, opens the followed tab.
        selectTab(TYPE_FANS.equals(first) ? 1 : 0);
    }

    private TextView tab(Context context, int text, final int index) {
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        tab.setText(text);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        return tab;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    void selectTab(int index) {
        // A tap on the open tab does nothing, so the list and its scroll position stay.
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        followedTab.setSelected(index == 0);
        fansTab.setSelected(index == 1);
        // The open tab is drawn at full opacity and the other at half.
        followedTab.setAlpha(index == 0 ? 1f : 0.5f);
        fansTab.setAlpha(index == 1 ? 1f : 0.5f);
        // A new list fragment is made on every switch, so the other tab's earlier list and
        // position are not kept.
        Fragment list = index == 0 ? new FollowedList() : new FansList();
        Bundle args = new Bundle();
        args.putString("uid", getArguments() == null ? null : getArguments().getString("uid"));
        list.setArguments(args);
        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // at the cost of it not being restored in that case.
        getChildFragmentManager().beginTransaction().replace(R.id.followed_fans_content, list).commitAllowingStateLoss();
    }

    abstract static class UidList extends PersonalUserListFragment<BluedMyFollowList> {
        /**
         * Returns null when the fragment has no arguments; the lists pass it to the request as it
         * is.
         */
        String uid() {
            return getArguments() == null ? null : getArguments().getString("uid");
        }

        @Override
        protected Class<BluedMyFollowList> modelClass() {
            return BluedMyFollowList.class;
        }

        @Override
        protected String getUid(BluedMyFollowList user) {
            return user.getUid();
        }

        @Override
        protected void bindRow(View row, BluedMyFollowList user) {
            UserRowBinder.bind(getActivity(), row, user.getAvatar(), user.getName(),
                    UserRowBinder.detail(user.getAge(), user.getHeight(), user.getWeight(), user.getRole()),
                    user.getDescription(), user.getNote());
        }
    }

    /** The users this user follows. */
    public static class FollowedList extends UidList {
        @Override
        protected void request(ResponseCallback<String> callback, String page, String pageSize) {
            UserApi.getFollowList(callback, uid(), page, pageSize);
        }

        @Override
        protected int emptyTextRes() {
            return R.string.nodata_concern;
        }
    }

    /** The users following this user. */
    public static class FansList extends UidList {
        @Override
        protected void request(ResponseCallback<String> callback, String page, String pageSize) {
            UserApi.getFansList(callback, uid(), page, pageSize);
        }

        @Override
        protected int emptyTextRes() {
            return R.string.nodata_fans;
        }
    }
}

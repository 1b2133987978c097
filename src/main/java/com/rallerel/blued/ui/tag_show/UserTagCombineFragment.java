/*
 * Lists, page by page, the users that the tag search returns for one tag id, with the tag's name
 * as the screen title. show packs the id and name into arguments and opens this fragment in a host
 * activity. The parent list fragment then calls request for each page, binds each row through
 * bindRow and takes each row's user id from getUid.
 */
package com.rallerel.blued.ui.tag_show;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.R;
import com.rallerel.blued.fragment.PersonalUserListFragment;
import com.rallerel.blued.model.BluedMyFollowList;

import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserRowBinder;

/**
 * The users carrying one profile tag (a tapped "I am" / "Looking for" tag): the user search
 * filtered by the tag id, paged, a tap opening the user. The tag's name is the page's title.
 */
public class UserTagCombineFragment extends PersonalUserListFragment<BluedMyFollowList> {
    public static final String ARG_TAG_ID = "tag_id";
    public static final String ARG_TAG_NAME = "tag_name";

    public static void show(Context context, String tagId, String tagName) {
        Bundle args = new Bundle();
        args.putString(ARG_TAG_ID, tagId);
        args.putString(ARG_TAG_NAME, tagName);
        TerminalActivity.showFragment(context, UserTagCombineFragment.class, args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The title is set here rather than at creation because it needs the host activity. With
        // no activity or no arguments, the title stays as it was.
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null && getArguments() != null) {
            getActivity().setTitle(getArguments().getString(ARG_TAG_NAME));
        }
    }

    @Override
    protected void request(ResponseCallback<String> callback, String page, String pageSize) {
        // Without arguments the id becomes an empty string. The page and page size come from the
        // parent's paging.
        String tagId = getArguments() == null ? "" : getArguments().getString(ARG_TAG_ID);
        UserApi.getUsersByTag(callback, tagId, page, pageSize);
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
        // The second text line is built by UserRowBinder.detail from age, height, weight and role.
        UserRowBinder.bind(getActivity(), row, user.getAvatar(), user.getName(),
                UserRowBinder.detail(user.getAge(), user.getHeight(), user.getWeight(), user.getRole()),
                user.getDescription(), user.getNote());
    }

    @Override
    protected int emptyTextRes() {
        return R.string.tag_users_empty;
    }
}

/*
 * Pages through the groups that match a tag's text and shows each one as a user-style row. The
 * parent list fragment drives the paging and calls request, modelClass and bindRow. This class
 * supplies only the group search, the row fields and the empty text. It adds its own tap handling
 * because getUid gives no user to open.
 */
package com.rallerel.blued.ui.tag_show;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.fragment.PersonalUserListFragment;
import com.rallerel.blued.model.BluedMyGroupList;

import unnamed.GroupItemClickListener;
import unnamed.ResponseCallback;
import unnamed.UserApi;
import unnamed.UserRowBinder;

/** The tag page's groups tab: the groups found for the tag's text (under TAGSTR); a tap opens the group. */
public class TagGroupFragment extends PersonalUserListFragment<BluedMyGroupList> {
    public static final String TAGSTR = "tag_str";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The super call comes first because it builds the pull-to-refresh list that the listener
        // below is attached to.
        super.onViewCreated(view, savedInstanceState);
        ((PullToRefreshListView) view.findViewById(R.id.personal_user_pullrefresh)).getRefreshableView()
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                        // getItemAtPosition already allows for header rows. The instanceof check
                        // passes over anything that is not a group, such as header or footer rows,
                        // so only real group rows open a group.
                        Object item = parent.getItemAtPosition(position);
                        if (item instanceof BluedMyGroupList) {
                            GroupItemClickListener.openGroup(getActivity(), ((BluedMyGroupList) item).getGroups_gid(), "tag_show");
                        }
                    }
                });
    }

    @Override
    protected void request(ResponseCallback<String> callback, String page, String pageSize) {
        // Missing arguments and a missing key both end up as an empty search text rather than
        // null.
        String tag = getArguments() == null ? "" : getArguments().getString(TAGSTR);
        UserApi.searchGroups(callback, tag == null ? "" : tag, page, pageSize);
    }

    @Override
    protected Class<BluedMyGroupList> modelClass() {
        return BluedMyGroupList.class;
    }

    @Override
    protected String getUid(BluedMyGroupList group) {
        return ""; // rows are groups: the tap above opens them
    }

    @Override
    protected void bindRow(View row, BluedMyGroupList group) {
        UserRowBinder.bind(getActivity(), row, group.getGroups_avatar(), group.getGroups_name(),
                group.getGroups_city(), group.getGroups_description(), group.getGroups_members_count());
    }

    @Override
    protected int emptyTextRes() {
        return R.string.tag_groups_empty;
    }
}

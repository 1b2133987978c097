/*
 * Lists up to two groups handed in through arguments and opens a group when its row is tapped.
 * show() packs the nearby flag and both groups into a Bundle and opens the fragment through
 * TerminalActivity. onCreateView reads them back, keeps only the entries that really are
 * BluedGroupLists, and backs a plain ListView with them through GroupSearchListsAdapter.
 */
package com.rallerel.blued.ui.group;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.ui.group.adapter.GroupSearchListsAdapter;
import com.rallerel.blued.ui.group.model.BluedGroupLists;

import java.util.ArrayList;
import java.util.List;

import unnamed.GroupItemClickListener;

/**
 * The groups near me as the find lists preview them: opened in nearby mode (ISNEARBY) with the
 * preview groups (NEARBYGROUP1, NEARBYGROUP2); a tap opens the group.
 */
public class GroupFragment extends BaseFragment {
    public static final String ISNEARBY = "is_nearby";
    public static final String NEARBYGROUP1 = "nearby_group1";
    public static final String NEARBYGROUP2 = "nearby_group2";

    /**
     * Backing list shared with the adapter. It is refilled on every onCreateView.
     */
    final List<BluedGroupLists> groups = new ArrayList<BluedGroupLists>();

    /**
     * Either group may be null, and onCreateView then skips it.
     */
    public static void show(android.content.Context context, BluedGroupLists group1, BluedGroupLists group2) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(ISNEARBY, true);
        bundle.putSerializable(NEARBYGROUP1, group1);
        bundle.putSerializable(NEARBYGROUP2, group2);
        TerminalActivity.showFragment(context, GroupFragment.class, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentPageName = GroupFragment.class.getSimpleName();
        Bundle args = getArguments();
        // Cleared first so that a recreated view does not add the same groups twice.
        groups.clear();
        // Without the nearby flag the list stays empty.
        if (args != null && args.getBoolean(ISNEARBY)) {
            for (String key : new String[]{NEARBYGROUP1, NEARBYGROUP2}) {
                Object g = args.getSerializable(key);
                // instanceof is false for null, so a missing group leaves no row. With only group1
                // set, the list shows one row.
                if (g instanceof BluedGroupLists) {
                    groups.add((BluedGroupLists) g);
                }
            }
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new GroupSearchListsAdapter(getActivity(), groups));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes groups directly, since the adapter is built on this same list
                // and no header rows are added.
                GroupItemClickListener.openGroup(getActivity(), groups.get(position).getGroups_gid(),
                        GroupFragment.class.getSimpleName());
            }
        });
        return listView;
    }
}

/*
 * Lists the user's one-to-one chat partners so that one can be chosen, in the mode passed to
 * newInstance. The list is fed by a chat session listener, not by a request. Each session update
 * is sorted, filtered, turned into user models and pushed into VIPChooseUserAdapter. The fragment
 * also registers with the title double-click observer, so a double tap on the title scrolls the
 * list to the top.
 */
package com.rallerel.blued.ui.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bramevo.android.chat.ChatManager;
import com.bramevo.android.chat.StableSessionListListener;
import com.bramevo.android.chat.model.SessionModel;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.similarity.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.db.model.SessionSettingModel;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4;
import com.rallerel.blued.ui.user.adapter.VIPChooseUserAdapter;
import com.rallerel.blued.utils.CommonTitleDoubleClickObserver;

import java.util.ArrayList;
import java.util.List;

public class VIPChooseChatPeopleFragment extends BaseFragment implements View.OnClickListener, CommonTitleDoubleClickObserver.ITitleClickObserver {
    private int pageIndex = 1;
    private Context context;
    private boolean firstLoad = true;
    private View contentView;
    private RenrenPullToRefreshListView pullRefreshList;
    private ListView listView;
    public VIPChooseUserAdapter adapter;
    private NoDataAndLoadFailView noDataView;
    /**
     * Registered with ChatManager when the view is first built, and unregistered in onStop.
     */
    private ChatSessionListener sessionListener = new ChatSessionListener();
    /**
     * Read from the arguments and passed to the adapter; it stays 0 when no arguments were set.
     */
    private int giveOrAskMode = 0;

    /**
     * Stores the mode in the arguments bundle, so it is restored when the system recreates the
     * fragment.
     */
    public static VIPChooseChatPeopleFragment newInstance(int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_GIVE_OR_ASK", mode);
        VIPChooseChatPeopleFragment fragment = new VIPChooseChatPeopleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        // The view is built once per instance. Later calls detach it from its old parent before
        // returning it, because a view can have only one parent.
        if (contentView == null) {
            if (getArguments() != null) {
                giveOrAskMode = getArguments().getInt("KEY_GIVE_OR_ASK");
            }
            contentView = inflater.inflate(R.layout.fragment_invite_chat_list,
                    container, false);
            initList();
            CommonTitleDoubleClickObserver.getInstance().register(this);
            ChatManager.getInstance().registerSessionListener(sessionListener);
            // Pull to refresh is turned off after initList has already started the refreshing
            // state. The list changes only through session updates, and each update ends the
            // refresh through stopRefresh.
            pullRefreshList.setRefreshEnabled(false);
        } else {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        return contentView;
    }

    private void initList() {
        contentView
                .setBackgroundColor(context.getResources().getColor(
                        R.color.nafio_b));
        noDataView = (NoDataAndLoadFailView) contentView
                .findViewById(R.id.ll_nodata_visited);
        pullRefreshList = (RenrenPullToRefreshListView) contentView
                .findViewById(R.id.group_visit_pullrefresh);

        // The inner ListView loses its dividers and its press highlight.
        listView = pullRefreshList.getRefreshableView();
        listView.setDivider(null);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        pullRefreshList.setRefreshEnabled(true);
        pullRefreshList.setRefreshing();
        adapter = new VIPChooseUserAdapter(this, giveOrAskMode, getRequestHost());
        listView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Session updates stop arriving while the fragment is stopped.
        ChatManager.getInstance().unregisterSessionListener(sessionListener);
    }

    private void stopRefresh() {
        // Guards against a call made before initList has run.
        if (pullRefreshList != null) {
            pullRefreshList.onRefreshComplete();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDetach() {
        // Leaves the title observer on detach, pairing the register in onCreateView.
        CommonTitleDoubleClickObserver.getInstance().unregister(this);
        super.onDetach();
    }

    /**
     * Converts chat sessions into user rows for the adapter each time the session list changes.
     */
    class ChatSessionListener extends StableSessionListListener {
        private ChatSessionListener() {
        }

        @Override
        public void onUISessionDataChanged(List<SessionModel> sessionModelList) {
            // A null list is treated as empty, which clears the adapter and shows the no-data
            // view. A non-null list is sorted by ChatHelperV4 before filtering, so the rows keep
            // that order.
            if (null == sessionModelList) {
                sessionModelList = new ArrayList<>();
            } else {
                ChatHelperV4.sortSessions(sessionModelList);
            }

            List<UserBasicModel> list = new ArrayList<UserBasicModel>();
            // 只保留单聊会话
            for (int i = 0; i < sessionModelList.size(); i++) {
                SessionModel sm = sessionModelList.get(i);
                // Null entries and any session whose type is not 2 are skipped.
                if (sm == null || sm.sessionType != 2) {
                    continue;
                }
                UserBasicModel um = new UserBasicModel();

                // The session id becomes the user id, and the badge is turned into text by string
                // concatenation.
                um.uid = String.valueOf(sm.sessionId);
                um.avatar = sm.avatar;
                um.vbadge = sm.vBadge + "";
                um.vip_grade = sm.vipGrade;
                um.is_vip_annual = sm.vipAnnual;
                // A note is copied only when the session has settings attached.
                if (null != sm.sessionSettingModel) {
                    SessionSettingModel ssm = (SessionSettingModel) sm.sessionSettingModel;
                    if (null != ssm) {
                        um.note = ssm.getSessinoNote();
                    }
                }
                um.name = sm.nickName;

                list.add(um);
            }

            // Every update replaces the adapter's data rather than appending to it.
            adapter.setData(list);
            adapter.notifyDataSetChanged();

            // The empty state is chosen from the size of the full session list.
            if (sessionModelList.size() > 0) {
                if (noDataView != null) {
                    noDataView.hide();
                }
            } else {
                if (noDataView != null) {
                    noDataView.showNoData();
                }
            }
            // Every update ends the refreshing state started in initList.
            stopRefresh();
        }
    }

    @Override
    public void scrollToTop() {
        // Called by the title double-click observer; listView must already have been set by
        // initList.
        listView.smoothScrollToPosition(0);
    }
}

/*
 * Shows a vote list screen on top of the MVP base fragment. VoteListPresenter, created through
 * createPresenter and newPresenter, loads the votes and hands an adapter back through setAdapter
 * and hideLoading. This fragment wires the RecyclerView, the pull-down refresh and a delete-all
 * action in the title bar. Loading starts in onActivityCreated and again on each pull-down, and
 * every shown call passes true. After a confirmed delete-all, the presenter's votes are cleared
 * and the empty view is shown.
 */
package com.rallerel.blued.ui.viewpoint.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.rallerel.blued.R;
import com.rallerel.blued.base.mvp.MVPBaseFragment;
import com.rallerel.blued.base.mvp.MVPBasePresent;
import com.rallerel.blued.customview.refresh.EasyRefreshLayout;
import com.rallerel.blued.http.FindHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.viewpoint.adapter.VoteListAdapter;
import com.rallerel.blued.ui.viewpoint.contract.IVoteListView;
import com.rallerel.blued.ui.viewpoint.presenter.VoteListPresenter;
import com.rallerel.blued.view.tip.CommonAlertDialog;

public class ViewpointVoteListFragment extends MVPBaseFragment implements IVoteListView {

    private RecyclerView recyclerView;
    private EasyRefreshLayout refreshLayout;

    /**
     * Opens this fragment inside TerminalActivity with no arguments.
     */
    public static void start(Context context) {
        TerminalActivity.showFragment(context, ViewpointVoteListFragment.class, null);
    }

    @Override
    public MVPBasePresent createPresenter() {
        // Delegates to newPresenter so a subclass can supply its own presenter. The rest of this
        // class casts presenter to VoteListPresenter, so an override must return that type or a
        // subclass, or the casts will throw ClassCastException.
        return newPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews reads rootView, titleBar and noDataView from the base class rather than
        // finding them in this method.
        return super.createContentView(R.layout.fragment_view_point_vote, inflater, container, savedInstanceState);
    }

    protected VoteListPresenter newPresenter() {
        return new VoteListPresenter();
    }

    @Override
    protected void initViews(Bundle bundle) {
        noDataView.setNoDataImg(R.drawable.icon_no_data_vote);
        titleBar.setCenterText(getResources().getString(R.string.vote_me_list));
        titleBar.setRightImg(R.drawable.icon_title_delete);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs this screen's delete-all with type 2; the notice list uses type 3.
                InstantLog.logEventWithType("delete_all", 2);
                CommonAlertDialog.show(getActivity(),
                        getResources().getString(R.string.one_key_delete),
                        String.format(getResources().getString(R.string.one_key_delete_description),
                                getResources().getString(R.string.vote_me_list)),
                        getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends type "voted" and, as its string argument, the presenter's
                                // voted count. The notice list sends its highest notification id
                                // in that slot instead.
                                FindHttpUtils.deleteAllNotice(
                                        new BluedUIHttpResponse<BluedEntity>() {
                                            @Override
                                            public void onUIUpdate(BluedEntity data) {
                                                AppMethods.showToast(R.string.done);
                                                ((VoteListPresenter) presenter).clearVotes();
                                                // After a successful delete, the list is emptied
                                                // locally through the presenter, with no reload.
                                                noDataView.showNoData();
                                            }
                                        }, getRequestHost(), "voted", String.valueOf(((VoteListPresenter) presenter).getVotedCount()));
                            }
                        }, getResources().getString(R.string.cancel), null, null);
            }
        });

        refreshLayout = (EasyRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycleView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshLayout.addEasyEvent(new EasyRefreshLayout.EasyEvent() {
            // Load-more does nothing, so loading starts only from a pull-down or from
            // onActivityCreated.
            @Override
            public void onLoadMore() {
            }

            // Each pull-down asks the presenter for a fresh load.
            @Override
            public void onRefreshing() {
                ((VoteListPresenter) presenter).loadVotes(true);
            }
        });
        noDataView.setNoDataStr(R.string.no_feed_voted);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first load is started here, once the base class has finished its onActivityCreated
        // work.
        super.onActivityCreated(savedInstanceState);
        ((VoteListPresenter) presenter).loadVotes(true);
    }

    public boolean handleArguments(Bundle bundle) {
        // No arguments are read, so start passes none.
        return false;
    }

    @Override
    protected void initData() {
    }

    public void lazyLoad() {

    }

    @Override
    public void setAdapter(VoteListAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void hideLoading() {
        // Stops the pull-down indicator that onRefreshing started.
        refreshLayout.refreshComplete();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}

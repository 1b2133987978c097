/*
 * Loads and shows one paged ranking list for a live room. ISCOMEHOT picks which of two
 * CommonHttpUtils list calls toLogic makes, and a matching response handler fills the shared list
 * and switches between the list, empty and error views. Loading starts the first time the page is
 * both visible and built, and again on resume after more than five minutes away. Pull-down refresh
 * resets to page 1 and load-more raises page; page, isHashData and liveList are shared by all
 * these paths. A later page that fails, comes back empty or is refused for lack of more data rolls
 * page back by one.
 */
package com.rallerel.blued.ui.live.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramevo.android.activity.base.ActivityFragmentActive;
import com.bramevo.android.http.BluedUIHttpResponse;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.bramevo.android.utils.AppMethods;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.live.adapter.LiveRankHostListItemAdapter;
import com.rallerel.blued.ui.live.liveForMsg.controler.LiveMsgManager;
import com.rallerel.blued.ui.live.manager.LiveFloatManager;
import com.rallerel.blued.ui.live.model.BluedLiveRankListData;
import com.rallerel.blued.ui.live.model.LiveConsumeAllEntity;
import com.rallerel.blued.ui.live.model.LiveConsumeEntity;
import com.rallerel.blued.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveRankHostFragment extends Fragment {

    private String TAG = LiveRankHostFragment.class.getSimpleName();
    private Context mContext;
    public static String ISCOMEHOT = "ISCOMEHOT";
    public static String LID = "LID";
    private boolean iscomehot;
    private ListView lv_live_List;
    private RenrenPullToRefreshListView pullRefresh;

    private LayoutInflater layoutInflater;
    private LiveRankHostListItemAdapter liveListAdapter;


    private List<BluedLiveRankListData> liveList;
    private long lid;
    private TextView tv_live_reload;
    private LinearLayout ll_nodata_rank;
    private LinearLayout ll_nodata_error;
    private View contentView;

    private ProgressBar mProgressBar;
    /**
     * Set from setUserVisibleHint. isData records that the first load has started, so that load
     * runs only once.
     */
    private boolean isVivible;
    private boolean isData;
    /**
     * Time of the last onPause, or 0 when there is nothing pending for onResume to check.
     */
    private long pauseTime;
    public final ActivityFragmentActive fragmentActive = new ActivityFragmentActive(this);
    private String[] optionShow = new String[2];
    /**
     * 1-based number of the page last requested.
     */
    private int page = 1;
    /**
     * Becomes false once a response reports no more data. toLogic then refuses further load-more
     * calls until a page-1 request resets it.
     */
    private boolean isHashData = true;
    private LiveMsgManager liveMsgManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContext = getActivity();
        // The inflated view is kept for the fragment's life. On a later call it is first detached
        // from its old parent, since a view may have only one parent.
        if (contentView == null) {
            contentView = inflater.inflate(LiveFloatManager.getInstance().isLandLayout() ? R.layout.fragment_live_rank_list_land : R.layout.fragment_live_rank_list, container, false);
            // initData must run before initView, which hands liveMsgManager to the list adapter.
            initData();
            initView();

            pauseTime = 0;

        }else{
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
        return contentView;
    }

    private void initData() {
        if (getArguments() != null) {
            iscomehot = getArguments().getBoolean(ISCOMEHOT);
            lid = getArguments().getLong(LID);
            liveMsgManager = (LiveMsgManager) getArguments().getSerializable(LiveRankHostDialogFragment.LIVE_MSG_MANAGER);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Reloads only if the page is visible and was paused for more than 300 * 1000 = 300000 ms.
        // For example, a pause of 400000 ms refreshes and one of 100000 ms does not; either way
        // pauseTime is cleared.
        if(isVivible&&pauseTime!=0){
            if(System.currentTimeMillis()-pauseTime>300*1000){
                pullRefresh.setRefreshing(true);
            }
            pauseTime = 0;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVivible = isVisibleToUser;
        // The visibility hint can arrive before or after the view exists. This branch covers the
        // after case and initView covers the before case, with isData limiting it to one first
        // load.
        if(!isData&&isVivible&&contentView!=null){
            isData = true;
            pullRefresh.setRefreshing(true);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseTime = System.currentTimeMillis();
    }

    private void initView() {
        layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        liveList = new ArrayList<>();
        mProgressBar = (ProgressBar) contentView.findViewById(R.id.loading_view);
        pullRefresh = (RenrenPullToRefreshListView) contentView.findViewById(R.id.rptrlv_live_list);
        pullRefresh.setRefreshEnabled(false);
        // The page is already visible when the view is built, so the first load starts here after
        // 100 ms.
        if (isVivible) {
            isData = true;
            pullRefresh.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullRefresh.setRefreshing();
                }
            }, 100);
        }
        pullRefresh.setOnPullDownListener(new MyPullDownListener());
        lv_live_List = pullRefresh.getRefreshableView();
        lv_live_List.setDivider(null);
        lv_live_List.setSelector(new ColorDrawable(Color.TRANSPARENT));
        ll_nodata_error = (LinearLayout) contentView.findViewById(R.id.ll_nodata_error);
        tv_live_reload = (TextView) contentView.findViewById(R.id.tv_live_reload);
        tv_live_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always restarts from page 1, matching the error view, which onFailure
                // shows only for page 1.
                page = 1;
                toLogic();
            }
        });
        ll_nodata_rank = (LinearLayout) contentView.findViewById(R.id.ll_nodata_rank);
        liveListAdapter = new LiveRankHostListItemAdapter(mContext, LiveRankHostFragment.this, liveList, liveMsgManager);
        lv_live_List.setAdapter(liveListAdapter);
    }


    public void toLogic() {
        // A page-1 request always goes out and resets isHashData. Later pages go out only while
        // isHashData is true; otherwise page is undone and a no-more-data toast is shown. Example:
        // page 3 came back with hasMore false, onMore makes page 4, the check fails and page
        // returns to 3.
        if (page == 1) {
            isHashData = true;
        }
        if (isHashData || page == 1) {
            if (iscomehot) {
                CommonHttpUtils.getConsumeList(mContext, UserInfo.getInstance().getMyUid(), lid, page,
                        liveListajaxCallBack, fragmentActive);
            } else {
                CommonHttpUtils.getAllConsumeList(mContext, UserInfo.getInstance().getMyUid(), lid, page,
                        liveListajaxCallBackAll, fragmentActive);
            }
        } else {
            page--;
            AppMethods.showToast(mContext.getResources().getString(R.string.common_nomore_data));
            pullRefresh.onRefreshComplete();
        }
    }


    private class MyPullDownListener implements
            RenrenPullToRefreshListView.OnPullDownListener {

        @Override
        public void onRefresh() {
            page = 1;
            toLogic();
        }

        @Override
        public void onMore() {
                // Page is raised before the request; toLogic or the response lowers it again if
                // nothing comes of it.
                page++;
                toLogic();
        }

    }

    /**
     * Handler for the request made when ISCOMEHOT is false. liveListajaxCallBack below does the
     * same for the request made when ISCOMEHOT is true.
     */
    public BluedUIHttpResponse liveListajaxCallBackAll = new BluedUIHttpResponse<LiveConsumeAllEntity<BluedLiveRankListData>>(
            new TypeToken<LiveConsumeAllEntity<BluedLiveRankListData>>() {
            }.getType()) {

        @Override
        public void onUIStart() {
        }

        @Override
        public void onUIUpdate(LiveConsumeAllEntity<BluedLiveRankListData> parseData) {
            // A non-empty page is appended, and page 1 first clears the old list, so a refresh
            // replaces rows rather than adding to them. hasMore decides both isHashData and
            // whether auto load-more stays shown.
            if (parseData.data != null && parseData.data.size() > 0) {
                pullRefresh.setVisibility(View.VISIBLE);
                if(parseData.getHasMore()){
                    isHashData = true;
                    pullRefresh.showAutoLoadMore();
                }else{
                    isHashData = false;
                    pullRefresh.hideAutoLoadMore();
                }
                if (page == 1) {
                    ll_nodata_rank.setVisibility(View.INVISIBLE);
                    liveList.clear();
                }
                liveList.addAll(parseData.data);
                liveListAdapter.notifyDataSetChanged();
            } else {
                // An empty page 1 clears the list and shows the no-data view. An empty later page
                // keeps the rows and rolls page back by one, e.g. from 4 to 3.
                if (page == 1) {
                    liveList.clear();
                    liveListAdapter.notifyDataSetChanged();
                    pullRefresh.setVisibility(View.INVISIBLE);
                    ll_nodata_rank.setVisibility(View.VISIBLE);
                }
                if (page != 1) {
                    page--;
                }
                pullRefresh.hideAutoLoadMore();
            }
            // Every successful response hides the error view, even when it held no rows.
            ll_nodata_error.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onFailure(Throwable error, int statusCode, String content) {
            super.onFailure(error, statusCode, content);
            // Only a failed page 1 replaces the list with the error view. A failed later page
            // keeps the shown rows and rolls page back, so the next load-more asks for the same
            // page again.
            if (page == 1) {
                ll_nodata_error.setVisibility(View.VISIBLE);
                ll_nodata_rank.setVisibility(View.INVISIBLE);
                pullRefresh.setVisibility(View.INVISIBLE);
            } else {
                page--;
            }
        }

        @Override
        public void onUIFinish() {
            pullRefresh.onRefreshComplete();
            pullRefresh.onLoadMoreComplete();
            mProgressBar.setVisibility(View.GONE);
        }
    };

    public BluedUIHttpResponse liveListajaxCallBack = new BluedUIHttpResponse<LiveConsumeEntity<BluedLiveRankListData>>(
            new TypeToken<LiveConsumeEntity<BluedLiveRankListData>>() {
            }.getType()) {

        @Override
        public void onUIStart() {
        }

        @Override
        public void onUIUpdate(LiveConsumeEntity<BluedLiveRankListData> parseData) {
            if (parseData.data != null && parseData.data.size() > 0) {
                pullRefresh.setVisibility(View.VISIBLE);
                // Unlike the other handler, this one also ends the refresh state here, in addition
                // to onUIFinish.
                pullRefresh.onRefreshComplete();
                if(parseData.getHasMore()){
                    isHashData = true;
                    pullRefresh.showAutoLoadMore();
                }else{
                    isHashData = false;
                    pullRefresh.hideAutoLoadMore();
                }
                if (page == 1) {
                    ll_nodata_rank.setVisibility(View.INVISIBLE);
                    liveList.clear();
                }
                liveList.addAll(parseData.data);
                liveListAdapter.notifyDataSetChanged();
            } else {
                if (page == 1) {
                    pullRefresh.setVisibility(View.INVISIBLE);
                    ll_nodata_rank.setVisibility(View.VISIBLE);
                    liveList.clear();
                    liveListAdapter.notifyDataSetChanged();
                }
                if (page != 1) {
                    page--;
                }
                pullRefresh.hideAutoLoadMore();
            }
            ll_nodata_error.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onFailure(Throwable error, int statusCode, String content) {
            super.onFailure(error, statusCode, content);

            if (page == 1) {
                ll_nodata_error.setVisibility(View.VISIBLE);
                ll_nodata_rank.setVisibility(View.INVISIBLE);
                pullRefresh.setVisibility(View.INVISIBLE);
            } else {
                page--;
            }
        }

        @Override
        public void onUIFinish() {
            pullRefresh.onRefreshComplete();
            pullRefresh.onLoadMoreComplete();
            mProgressBar.setVisibility(View.GONE);
        }
    };

}

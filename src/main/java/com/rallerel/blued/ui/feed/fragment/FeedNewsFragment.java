/*
 * Shows a paged, pull-to-refresh list of the user's feed notices, loaded with getMyIngList using
 * the "liked" type and mSize items per page. Pull-down resets mPage to 1 and replaces the
 * adapter's items, while load-more increments mPage and appends. dataCallBack undoes that
 * increment whenever a later page comes back empty, throws or fails. The first item of page 1 is
 * kept as feedId; leaving through the title's back button or the back key sends it with
 * setMyLikeCount, then finishes the activity. System notice 3 is removed on first view creation
 * and after each non-empty load.
 */
package com.rallerel.blued.ui.feed.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.http.BluedUIHttpResponse;
import com.bramevo.android.http.parser.BluedEntityA;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.bramevo.android.utils.AppMethods;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.dataCollect.DataCollectManager;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.feed.adapter.FeedNewsListAdapter;
import com.rallerel.blued.ui.feed.model.BluedMyIngFeed;
import com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4;
import com.rallerel.blued.user.UserInfo;

public class FeedNewsFragment extends BaseFragment {
    private Context mContext;
    private View mRootView;
    private LayoutInflater mInflater;
    /**
     * Page counter; 1 means a refresh, and each load-more adds one before the request.
     */
    private FeedNewsListAdapter mAdapter;
    private int mPage;
    /**
     * Page size; a response with fewer items than this marks the end of the list.
     */
    private int mSize = 10;
    /**
     * Whether another page may exist; toLogic checks it before sending a load-more request.
     */
    private boolean isHashData = true;

    private RenrenPullToRefreshListView mListViewWrapper;
    private ListView mListView;
    private LinearLayout ll_nodata;

    /**
     * Stays 0 until page 1 returns items, and goBack sends nothing while it is 0.
     */
    private int feedId;

    public static void show(Context context) {
        TerminalActivity.showFragment(context, FeedNewsFragment.class, null);
    }

    BluedUIHttpResponse dataCallBack = new BluedUIHttpResponse<BluedEntityA<BluedMyIngFeed>>(
            new TypeToken<BluedEntityA<BluedMyIngFeed>>() {
            }.getType()) {

        @Override
        public void onUIUpdate(BluedEntityA<BluedMyIngFeed> response) {
            try {
                if (response != null && response.data != null && response.data.size() > 0) {
                    mListView.setVisibility(View.VISIBLE);
                    ll_nodata.setVisibility(View.GONE);

                    // feedId takes the first item of page 1, the newest notice; later pages
                    // keep that value. goBack sends this id.
                    if (mPage == 1) {
                        feedId = response.data.get(0).id;
                    }
                    // A full page keeps load-more available; for example, 10 items show it, while
                    // 7 items hide it and set isHashData false.
                    if (response.data.size() >= mSize) {
                        isHashData = true;
                        mListViewWrapper.showAutoLoadMore();
                    } else {
                        isHashData = false;
                        mListViewWrapper.hideAutoLoadMore();
                    }
                    if (mPage == 1) {
                        mAdapter.setFeedItems(response.data);
                    } else {
                        mAdapter.addFeedItems(response.data);
                    }

                    ChatHelperV4.getInstance().removeSysNotice(3);

                } else {
                    // An empty page 1 clears the adapter and shows the no-data view instead of the
                    // list.
                    if (mPage == 1) {
                        mAdapter.setFeedItems(response.data);
                        mListView.setVisibility(View.GONE);
                        ll_nodata.setVisibility(View.VISIBLE);
                    }
                    // An empty later page undoes onMore's increment, so the next load-more asks
                    // for the same page number again.
                    if (mPage != 1)
                        mPage--;
                    mListViewWrapper.hideAutoLoadMore();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppMethods.showToast(mContext.getResources().getString(R.string.common_net_error));
                if (mPage != 1)
                    mPage--;
            }
        }

        @Override
        public void onFailure(Throwable error, int statusCode,
                              String content) {
            // Rolls back the page counter on failure, as the empty and exception branches do.
            if (mPage != 1)
                mPage--;
            super.onFailure(error, statusCode, content);
        }

        @Override
        public void onUIFinish() {
            // Runs after each response, so both the refresh and load-more indicators stop whatever
            // the result.
            mListViewWrapper.onRefreshComplete();
            mListViewWrapper.onLoadMoreComplete();
        }
    };

    BluedUIHttpResponse setCountCallBack = new BluedUIHttpResponse<BluedEntityA<BluedMyIngFeed>>(
            new TypeToken<BluedEntityA<BluedMyIngFeed>>() {
            }.getType()) {

        // A successful count update needs no UI change; only failure shows a toast.
        @Override
        public void onUIUpdate(BluedEntityA<BluedMyIngFeed> response) {

        }

        @Override
        public void onFailure(Throwable error, int statusCode,
                              String content) {
            AppMethods.showToast(mContext.getResources().getString(R.string.common_net_error));
            super.onFailure(error, statusCode, content);
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Setup runs only on first creation; afterwards the cached root is detached from its old
        // parent and returned.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_feed_news_list, container, false);

            initView();
            initTitle();

            ChatHelperV4.getInstance().removeSysNotice(3);

            DataCollectManager.getInstance().recordBehavior("LM", System.currentTimeMillis(), null);
        } else {
            if (mRootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) mRootView.getParent();
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initTitle() {
        final CommonTopTitleNoTrans mCommonTopTitle = (CommonTopTitleNoTrans) mRootView.findViewById(R.id.top_title);
        mCommonTopTitle.hideRight();
        mCommonTopTitle.setCenterText(getString(R.string.feed_notice));
        mCommonTopTitle.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        mListViewWrapper = (RenrenPullToRefreshListView) mRootView.findViewById(R.id.list_view);
        mListViewWrapper.setRefreshEnabled(true);
        ll_nodata = (LinearLayout) mRootView.findViewById(R.id.ll_nodata_list);

        mListView = mListViewWrapper.getRefreshableView();
        mListView.setClipToPadding(false);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setHeaderDividersEnabled(false);
        mListView.setDividerHeight(0);

        // After 100 ms the list enters its refreshing state; by then the adapter and pull-down
        // listener below are set, and nothing else in this class requests the first page.
        mListViewWrapper.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListViewWrapper.setRefreshing();
            }
        }, 100);
        mAdapter = new FeedNewsListAdapter(mContext);
        mListView.setAdapter(mAdapter);

        mListViewWrapper.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                toLogic(false);
            }

            @Override
            public void onMore() {
                mPage++;
                toLogic(false);
            }
        });
    }

    /**
     * The out flag forces a restart from page 1; every caller here passes false.
     */
    private void toLogic(boolean out) {
        if (out) {
            mPage = 1;
        }

        // Page 1 always resets isHashData, so a refresh can load again after the end was reached.
        if (mPage == 1) {
            isHashData = true;
        }

        // At the end of the list, load-more skips the request: for example, after page 2 returned
        // 7 items, onMore raises mPage to 3, and this branch takes it back to 2, shows the no-more
        // toast and stops both indicators.
        if (!isHashData && mPage != 1) {
            mPage--;
            AppMethods.showToast(mContext.getResources().getString(R.string.common_nomore_data));
            mListViewWrapper.onRefreshComplete();
            mListViewWrapper.onLoadMoreComplete();
        } else {
            // Page and size are sent as strings along with the user's uid and the "liked" type.
            CommonHttpUtils.getMyIngList(mContext, dataCallBack, UserInfo.getInstance().getMyUid(), "" + mPage, "" + mSize, "liked",
                    fragmentActive);
        }
    }

    private void goBack() {
        if (feedId != 0) {
            // The request is not awaited; the activity finishes right after it is sent.
            CommonHttpUtils.setMyLikeCount(mContext, setCountCallBack, UserInfo.getInstance().getMyUid(), String.valueOf(feedId),
                    "liked", fragmentActive);
        }
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        // goBack has already finished the activity before super handles the back press.
        return super.onBackPressed();
    }
}

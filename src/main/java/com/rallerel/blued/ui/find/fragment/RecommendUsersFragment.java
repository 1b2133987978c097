/*
 * Shows a paged, pull-to-refresh list of users in one of three modes chosen by the from_where
 * argument. Modes 0 and 1 fetch recommended users, and mode 1 also adds a search header; mode 2
 * fetches the users who liked a feed item named by the feed arguments. The static show and start
 * helpers pack those arguments into a Bundle and open the fragment in a TerminalActivity, and
 * onCreateView reads them once before building the list and title. loadUsers requests the current
 * pageIndex, and one of two response handlers writes the results into the adapter. pageIndex,
 * pageSize and hasMore are shared by the pull listeners, loadUsers and both handlers.
 */
package com.rallerel.blued.ui.find.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.activity.TerminalActivity;
import com.rallerel.blued.ui.live.fragment.KeyBoardFragment;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.bramevo.android.similarity.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.find.adapter.RecommendListAdapter;
import com.rallerel.blued.ui.find.model.BluedRecommendUsers;
import com.rallerel.blued.ui.home.HomeArgumentHelper;
import com.rallerel.blued.user.UserInfo;

@SuppressWarnings({"unchecked", "JavaDoc", "ResultOfMethodCallIgnored", "SpellCheckingInspection"})
public class RecommendUsersFragment extends KeyBoardFragment {

    private CommonTopTitleNoTrans topTitle;
    private RenrenPullToRefreshListView pullListView;
    private ListView listView;
    private EditText searchButton;
    private View headerView;
    private RecommendListAdapter adapter;
    private LayoutInflater inflater;

    // Cached across onCreateView calls so the list and its loaded pages survive a view rebuild;
    // only the first call inflates and initialises anything.
    private View rootView;
    private Context context;

    /**
     * 页面来源
     */
    public interface FROM_CODE {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommend_list, container, false);
            // readArguments must run before initListView and initTopTitle because both switch on
            // fromWhere.
            readArguments();
            initListView();
            initTopTitle();
        } else {
            //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Starts at 1. onMore advances it before the request, and the handlers step it back when that
    // page fails or comes back empty. So after a failed load of page 3 it returns to 2, and the
    // next pull asks for 3 again.
    private int pageIndex = 1;
    // Sent as the page size for recommended users and used by feedResponse as its threshold. The
    // feed-likes request sends a fixed 20, yet feedResponse still compares against this 10.
    private int pageSize = 10;
    private boolean hasMore = true;

    // Stays 0 when the argument is absent or there are no arguments at all, which selects the
    // recommended-users mode.
    private int fromWhere;

    /*
     * Arguments
     */
    private String feedTid;
    private int feedIsAd;
    private String feedAid;
    /*
     * end
     */

    private void readArguments() {
        // A missing feed_isad reads as 0 and missing strings read as null; only show() puts the
        // feed fields.
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromWhere = bundle.getInt("from_where", 0);
            feedTid = bundle.getString("feed_tid");
            feedIsAd = bundle.getInt("feed_isad");
            feedAid = bundle.getString("feed_aid");
        }
    }

    /** Opened from a feed: the feed's id and ad fields go with it. */
    public static void show(Context context, int from, String feedTid, int isAd, String aid) {
        // Keys must match those read in readArguments.
        Bundle bundle = new Bundle();
        bundle.putInt("from_where", from);
        bundle.putString("feed_tid", feedTid);
        bundle.putInt("feed_isad", isAd);
        bundle.putString("feed_aid", aid);
        TerminalActivity.showFragment(context, RecommendUsersFragment.class, bundle);
    }

    public static void start(Context context, int from) {
        // Puts only from_where, so readArguments leaves feedTid and feedAid null and feedIsAd 0.
        Bundle bundle = new Bundle();
        bundle.putInt("from_where", from);
        TerminalActivity.showFragment(context, RecommendUsersFragment.class, bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        // The result is set to OK before the activity finishes or goes home, so the caller sees OK
        // even on back.
        getActivity().setResult(Activity.RESULT_OK);
        finishOrGoHome();
        return false;
    }

    private void finishOrGoHome() {
        // Mode 0 returns to home instead of just closing; every other mode finishes the hosting
        // activity.
        if (fromWhere == 0) {
            HomeArgumentHelper.goHome(getActivity());
        } else {
            getActivity().finish();
        }
    }

    private void initTopTitle() {
        topTitle = rootView.findViewById(R.id.top_title);
        topTitle.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOrGoHome();
            }
        });
        // The Done button is shown only in mode 0, because modes 1 and 2 hide it below. It goes
        // home carrying the from_tag_page argument.
        topTitle.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("from_tag_page", "from_tag_register");
                HomeArgumentHelper.goHomeWithArgs(context, null, args);
            }
        });
        topTitle.setRightText(getResources().getString(R.string.done));

        // Any other fromWhere leaves the center text unset and the right button visible.
        switch (fromWhere) {
            case 0:
                topTitle.setCenterText(context.getResources().getString(R.string.recommend_users));
                break;
            case 1:
                topTitle.setCenterText(getString(R.string.search_id));
                topTitle.hideRight();
                break;
            case 2:
                topTitle.setCenterText(context.getResources().getString(R.string.recommend_users_zan));
                topTitle.hideRight();
                break;
        }
    }

    private void initListView() {
        inflater = LayoutInflater.from(context);
        // The header is inflated in every mode because the search click listener below is set on
        // it unconditionally, even though only mode 1 adds it to the list.
        headerView = inflater.inflate(R.layout.fragment_recommend_list_header, null);
        searchButton = headerView.findViewById(R.id.search_btn);

        pullListView = (RenrenPullToRefreshListView) rootView.findViewById(R.id.list_view);
        pullListView.setRefreshEnabled(true);
        // Auto-load-more stays hidden until a response reports that more pages exist.
        pullListView.hideAutoLoadMore();
        listView = pullListView.getRefreshableView();
        listView.setClipToPadding(false);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);

        // The first page load is deferred 100 ms through the view's post queue, so it runs only
        // after this method returns and the adapter below has been assigned.
        pullListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUsers(false);
            }
        }, 100);

        adapter = new RecommendListAdapter(context, requestHost);
        // addHeaderView is called before setAdapter, which older ListView versions require.
        switch (fromWhere) {
            case 0:
                break;
            case 1:
                listView.addHeaderView(headerView);
                break;
        }
        listView.setAdapter(adapter);

        pullListView.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                // Pull-down always restarts from page 1; loadUsers then re-enables hasMore.
                pageIndex = 1;
                loadUsers(false);
            }

            @Override
            public void onMore() {
                // Advances before the request; a failed or empty result steps it back.
                pageIndex++;
                loadUsers(false);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TerminalActivity.showFragment(context, SearchUserFragment.class, null);
            }
        });
    }

    // Handles mode 2. hasMore is derived from the page size: a page of 7 items is below 10, so
    // hasMore becomes false and auto-load is hidden.
    BluedUIHttpResponse feedResponse = new BluedUIHttpResponse<BluedEntityA<BluedRecommendUsers>>() {
        @Override
        public void onFailure(Throwable error, int statusCode, Object errorResponse) {
            // errorResponse is cast to String before being passed on.
            handleFailure(error, statusCode, (String) errorResponse);
        }

        @Override
        public void onData(BluedEntityA<BluedRecommendUsers> entity) {
            try {
                if (entity != null && entity.data != null && entity.data.size() > 0) {
                    if (entity.data.size() >= pageSize) {
                        hasMore = true;
                        pullListView.showAutoLoadMore();
                    } else {
                        hasMore = false;
                        pullListView.hideAutoLoadMore();
                    }
                    if (pageIndex == 1) {
                        adapter.setData(entity.data);
                    } else {
                        adapter.addData(entity.data);
                    }
                } else {
                    // An empty or null first page clears the adapter. An empty later page shows a
                    // toast and undoes the increment made by onMore.
                    if (pageIndex == 1) {
                        adapter.setData(entity != null ? entity.data : null);
                    } else {
                        AppMethods.showToast((CharSequence) context.getResources().getString(R.string.common_nomore_data));
                    }
                    if (pageIndex != 1) {
                        pageIndex--;
                    }
                }
            } catch (Exception e) {
                // Any exception while applying data also undoes the page increment.
                if (pageIndex != 1) {
                    pageIndex--;
                }
            }
        }

        @Override
        public void handleFailure(Throwable error, int statusCode, String errorMsg) {
            // Steps the page back before the base class handles the error.
            if (pageIndex != 1) {
                pageIndex--;
            }
            super.handleFailure(error, statusCode, errorMsg);
        }

        @Override
        public void onLoadFinish() {
            // Ends both indicators, because either a refresh or a load-more may have started this
            // request.
            pullListView.onRefreshComplete();
            pullListView.onLoadMoreComplete();
        }
    };

    // Handles modes 0 and 1. Unlike feedResponse, it takes hasMore from entity.hasMore() rather
    // than from the size of the page.
    BluedUIHttpResponse usersResponse = new BluedUIHttpResponse<BluedEntityA<BluedRecommendUsers>>() {
        @Override
        public void onFailure(Throwable error, int statusCode, Object errorResponse) {
            handleFailure(error, statusCode, (String) errorResponse);
        }

        @Override
        public void onData(BluedEntityA<BluedRecommendUsers> entity) {
            // A null entity changes nothing except stepping pageIndex back.
            if (entity != null) {
                try {
                    // hasMore follows the server flag even when the page itself is empty.
                    if (entity.hasMore()) {
                        hasMore = true;
                        pullListView.showAutoLoadMore();
                    } else {
                        hasMore = false;
                        pullListView.hideAutoLoadMore();
                    }
                    if (entity.data != null && entity.data.size() > 0) {
                        if (pageIndex == 1) {
                            adapter.setData(entity.data);
                        } else {
                            adapter.addData(entity.data);
                        }
                    } else {
                        // An empty first page replaces the adapter data with whatever list came
                        // back. An empty later page undoes the increment and shows a toast.
                        if (pageIndex == 1) {
                            adapter.setData(entity.data);
                        }
                        if (pageIndex != 1) {
                            pageIndex--;
                            AppMethods.showToast((CharSequence) context.getResources().getString(R.string.common_nomore_data));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (pageIndex != 1) {
                        pageIndex--;
                    }
                }
            } else if (pageIndex != 1) {
                pageIndex--;
            }
        }

        @Override
        public void handleFailure(Throwable error, int statusCode, String errorMsg) {
            if (pageIndex != 1) {
                pageIndex--;
            }
            super.handleFailure(error, statusCode, errorMsg);
        }

        @Override
        public void onLoadFinish() {
            pullListView.onRefreshComplete();
            pullListView.onLoadMoreComplete();
        }
    };

    // Every call in this class passes false. Passing true would force a restart from page 1.
    private void loadUsers(boolean inputMethodShowing) {
        if (inputMethodShowing) {
            pageIndex = 1;
        }

        // Page 1 always re-enables hasMore, so a refresh works after the end of the list was
        // reached.
        if (pageIndex == 1) {
            hasMore = true;
        }

        if (hasMore || pageIndex == 1) {
            // Modes 0 and 1 send the same request. Any other fromWhere sends nothing.
            switch (fromWhere) {
                case 0:
                    CommonHttpUtils.recommendPage(1, context, usersResponse, UserInfo.getInstance().getLoginUserInfo().getUid(), "" + pageIndex, "" + pageSize, requestHost);
                    break;
                case 1:
                    CommonHttpUtils.recommendPage(1, context, usersResponse, UserInfo.getInstance().getLoginUserInfo().getUid(), "" + pageIndex, "" + pageSize, requestHost);
                    break;
                case 2:
                    // The feed request sends its page size as a fixed "20" rather than pageSize.
                    CommonHttpUtils.getFeedLikeUsers(context, feedResponse, feedTid, "" + pageIndex, "20", feedIsAd, feedAid, requestHost);
                    break;
            }

        } else if (!hasMore) {
            // Reached only when hasMore is false and pageIndex is above 1, that is, on load-more
            // after the last page. For example, on page 3 onMore makes it 4 and this line puts it
            // back to 3. The toast and indicator resets happen here because no response will
            // arrive.
            pageIndex--;
            AppMethods.showToast((CharSequence) context.getResources().getString(R.string.common_nomore_data));
            pullListView.onRefreshComplete();
            pullListView.onLoadMoreComplete();
        }
    }
}

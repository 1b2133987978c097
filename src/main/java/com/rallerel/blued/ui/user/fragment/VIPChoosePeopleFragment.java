/*
 * Shows one paged list of users to pick from, with the source chosen by the dataType argument: 0
 * for friends, 1 for users the logged-in user follows, 2 for that user's followers. Pull-down sets
 * page to 1 and pull-up increments it, then loadData sends the request with page and pageSize.
 * httpCallback corrects the shared page, hasMore and hasError fields. A later page that fails or
 * comes back empty is given back by decrementing page, so the next pull-up asks for the same page
 * again. onLoadFinish uses the adapter count to decide whether the list, a no-data view or a
 * load-fail view is shown.
 */
package com.rallerel.blued.ui.user.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.similarity.activity.PreloadFragment;
import com.bramevo.android.similarity.http.BluedUIHttpResponse;
import com.bramevo.android.similarity.http.parser.BluedEntityA;
import com.bramevo.android.similarity.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.find.model.UserBasicModel;
import com.rallerel.blued.ui.user.adapter.VIPChooseUserAdapter;
import com.rallerel.blued.user.UserInfo;

public class VIPChoosePeopleFragment extends PreloadFragment {

    private View contentView;
    private Context context;
    private LayoutInflater inflater;
    private RenrenPullToRefreshListView refreshListView;
    private ListView listView;
    private VIPChooseUserAdapter userAdapter;
    /**
     * Starts at 0; onRefresh sets it to 1 before a request, and it counts from 1 from then on.
     */
    private int page;
    private int pageSize = 20;
    private NoDataAndLoadFailView noDataView;
    /**
     * Cleared when the server reports no more items or a later page comes back empty; reset to
     * true whenever page 1 is requested.
     */
    private boolean hasMore = true;
    private int giveOrAsk = 0;
    private int dataType = 0;

    public interface DATA_TYPE{}

    /**
     * The argument keys written here are the ones onInitView reads back.
     */
    public static VIPChoosePeopleFragment newInstance(int giveOrAsk, int dataType) {
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_GIVE_OR_ASK", giveOrAsk);
        bundle.putInt("KEY_DATA_TYPE", dataType);
        VIPChoosePeopleFragment fragment = new VIPChoosePeopleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onInitView(View rootView) {

        // The arguments are read here so they are in place before initListView hands giveOrAsk to
        // the adapter.
        if (getArguments() != null) {
            giveOrAsk = getArguments().getInt("KEY_GIVE_OR_ASK");
            dataType = getArguments().getInt("KEY_DATA_TYPE");
        }
        context = getActivity();
        // With attachToRoot true, inflate returns the root passed in, so contentView is the
        // fragment's root view with the list layout added as a child.
        contentView = LayoutInflater.from(context).inflate(R.layout.fragment_visit_list, (ViewGroup) rootView, true);
        noDataView = new NoDataAndLoadFailView(context);
        noDataView.setNoDataImg(R.drawable.icon_no_friend);
        noDataView.setNoDataStr(R.string.no_fans);
        // The placeholder starts hidden and is stacked in the frame layout over the list;
        // onLoadFinish shows or hides it.
        noDataView.hide();
        ((FrameLayout)contentView.findViewById(R.id.frame_layout)).addView(noDataView);
        initListView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initListView(){
        inflater = LayoutInflater.from(context);
        refreshListView = (RenrenPullToRefreshListView) contentView.findViewById(R.id.list_view);
        refreshListView.setRefreshEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setClipToPadding(false);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        listView.setHeaderDividersEnabled(false);
        listView.setDividerHeight(0);
        userAdapter = new VIPChooseUserAdapter(this, giveOrAsk, getRequestHost());
        listView.setAdapter(userAdapter);
        refreshListView.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                // Page 1 tells the callback to replace the adapter's data rather than append to
                // it.
                page = 1;
                loadData(false);
            }

            @Override
            public void onMore() {
                // Incremented before the request; the callback or loadData decrements it again if
                // nothing new arrives.
                page++;
                loadData(false);
            }
        });
        refreshListView.setRefreshing();
    }

    private void loadData(boolean isShowDialog){

        // True forces a reload from the first page.
        if(isShowDialog){
            page = 1;
        }
        // A first-page request always goes out, even after an earlier response said there was no
        // more.
        if(page == 1){
            hasMore = true;
        }
        //没有更多的数据，直接返回
        if(hasMore || page == 1) {
            switch (dataType) {
                case 0:
                    CommonHttpUtils.getFriendList(context, httpCallback, "" + page, "" + pageSize, getRequestHost());
                    break;
                case 1:
                    // The following and follower endpoints take the logged-in user's uid; page and
                    // size are sent as strings, for example "2" and "20".
                    CommonHttpUtils.getFollowingList(context,httpCallback, UserInfo.getInstance().getLoginUserInfo().getUid(), "" + page, "" + pageSize, getRequestHost());
                    break;
                case 2:
                    CommonHttpUtils.getFollowerList(context, httpCallback, UserInfo.getInstance().getLoginUserInfo().getUid(), "" + page, "" + pageSize, getRequestHost());
                    break;
                default:
                    break;
            }
        } else {
            // Undoes onMore's increment, so 3 goes to 4 and back to 3. Both loading indicators are
            // ended here because no request was made.
            page--;
            AppMethods.showToast((CharSequence) (context.getResources().getString(R.string.common_nomore_data)));
            refreshListView.onRefreshComplete();
            refreshListView.onLoadMoreComplete();
        }
    }

    BluedUIHttpResponse httpCallback =
            new BluedUIHttpResponse<BluedEntityA<UserBasicModel>>() {

                // Set by onError or by an exception in onData. onLoadFinish reads it to pick the
                // fail view over the no-data view, and clears it.
                boolean hasError;

                @Override
                public void onFailure(Throwable error, int errorCode, Object errormsg) {
                    // errormsg is cast to String before it reaches handleFailure, which also rolls
                    // back page.
                    handleFailure(error, errorCode, (String) errormsg);
                }

                @Override
                public void onData(BluedEntityA<UserBasicModel> result) {

                    try {
                        if (result != null) {
                            // The server's hasMore flag decides whether auto load-more stays
                            // available.
                            if (result.getHasMore()) {
                                hasMore = true;
                                refreshListView.showAutoLoadMore();
                            } else {
                                hasMore = false;
                                refreshListView.hideAutoLoadMore();
                            }
                        }
                        if (result != null && result.hasData()) {
                            // Page 1 replaces the list contents, so a refresh drops earlier pages;
                            // later pages are appended.
                            if (page == 1) {
                                userAdapter.setData(result.data);
                            } else {
                                userAdapter.appendData(result.data);
                            }
                        } else {
                            // An empty first page still goes to setData so the old rows are
                            // replaced; an empty later page rolls page back and closes load-more.
                            if (page == 1) {
                                userAdapter.setData(result.data);
                            }
                            if (page != 1) {
                                page--;
                                hasMore = false;
                                refreshListView.hideAutoLoadMore();
                                refreshListView.onRefreshComplete();
                                refreshListView.onLoadMoreComplete();
                            }
                            AppMethods.showToast((CharSequence) context.getResources().getString(R.string.common_nomore_data));
                        }

                    } catch (Exception e) {
                        hasError = true;
                        e.printStackTrace();
                        AppMethods.showToast((CharSequence) context.getResources().getString(R.string.common_net_error));
                        // A failed later page is rolled back so the next pull-up retries it; page
                        // 1 is left as it is.
                        if (page != 1) {
                            page--;
                        }
                    }
                }

                @Override
                public boolean onError(int errorCode, String message, String data) {
                    hasError = true;
                    return super.onError(errorCode, message, data);
                }

                @Override
                public void handleFailure(Throwable error, int errorCode, String errormsg) {
                    super.handleFailure(error, errorCode, errormsg);
                    // Runs after the base handling, giving back the requested page unless it was
                    // the first.
                    if (page != 1) {
                        page--;
                    }
                }

                @Override
                public void onLoadFinish() {

                    // With an empty adapter, a recorded error shows the load-fail view and is
                    // cleared; otherwise the no-data view shows. Any rows in the adapter hide the
                    // placeholder.
                    if (userAdapter.getCount() == 0) {
                        if (hasError) {
                            hasError = false;
                            noDataView.showLoadFail();
                        } else {
                            noDataView.showNoData();
                        }
                    } else {
                        hasError = false;
                        noDataView.hide();
                    }

                    // Both indicators are ended because either a refresh or a load-more may have
                    // started this request.
                    refreshListView.onRefreshComplete();
                    refreshListView.onLoadMoreComplete();
                }

            };

}

package com.rallerel.blued.ui.viewpoint.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramevo.android.core.AppMethods;
import com.bramevo.android.core.ui.BaseFragment;
import com.bramevo.android.core.ui.StatusBarHelper;
import com.bramevo.android.activity.TerminalActivity;
import com.bramevo.android.framework.http.BluedUIHttpResponse;
import com.bramevo.android.framework.http.parser.BluedEntity;
import com.bramevo.android.framework.http.parser.BluedEntityA;
import com.rallerel.blued.customview.QBadgeContainer;
import com.bramevo.android.similarity.view.pulltorefresh.RenrenPullToRefreshListView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.CommonTopTitleNoTrans;
import com.rallerel.blued.customview.NoDataAndLoadFailView;
import com.rallerel.blued.http.FindHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.msg.controller.tools.ChatHelperV4;
import com.rallerel.blued.ui.viewpoint.adapter.ViewPointNoticeAdapter;
import com.rallerel.blued.ui.viewpoint.model.ViewPointNotice;
import com.rallerel.blued.ui.viewpoint.model.ViewpointCommentExtra;
import com.rallerel.blued.ui.viewpoint.model.ViewpointNoticeCount;
import com.rallerel.blued.view.tip.CommonAlertDialog;

import skin.support.content.res.SkinCompatResources;

public class ViewpointNoticeFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private View headerView;
    private LinearLayout likeLayout;
    private LinearLayout voteLayout;
    private TextView likeTitle;
    private TextView voteTitle;
    private QBadgeContainer likeBadge;
    private QBadgeContainer voteBadge;
    private RenrenPullToRefreshListView pullToRefreshListView;
    private NoDataAndLoadFailView noDataView;
    private ListView listView;
    private ViewPointNoticeAdapter adapter;
    private Context context;
    private int page = 1;
    private int pageSize = 20;
    private boolean hasMore = true;

    public static void start(Context context) {
        TerminalActivity.showFragment(context, ViewpointNoticeFragment.class, null);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.context = getActivity();
        // The root view is created once and reused; detach it from its old parent when re-attached
        if (this.rootView == null) {
            this.rootView = layoutInflater.inflate(R.layout.fragment_common_list, viewGroup, false);
            this.headerView = layoutInflater.inflate(R.layout.header_viewpoint_notice, null, false);
            ChatHelperV4.getInstance().clearUnreadCount(3L);
            ChatHelperV4.getInstance().clearUnreadCount(11L);
            StatusBarHelper.setStatusBarMode(getActivity(), true);
            initViews();
            initTitle();
        } else if (this.rootView.getParent() != null) {
            ((ViewGroup) this.rootView.getParent()).removeView(this.rootView);
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initViews() {
        this.likeLayout = (LinearLayout) this.headerView.findViewById(R.id.ll_like);
        this.likeLayout.setOnClickListener(this);
        this.voteLayout = (LinearLayout) this.headerView.findViewById(R.id.ll_vote);
        this.voteLayout.setOnClickListener(this);
        this.likeTitle = (TextView) this.headerView.findViewById(R.id.tv_like_title);
        this.voteTitle = (TextView) this.headerView.findViewById(R.id.tv_vote_title);
        this.likeBadge = (QBadgeContainer) this.headerView.findViewById(R.id.qbadgeContainer_like);
        this.likeBadge.bindTarget(this.likeTitle);
        this.likeBadge.setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        this.likeBadge.setBadgeText("");
        this.voteBadge = (QBadgeContainer) this.headerView.findViewById(R.id.qbadgeContainer_vote);
        this.voteBadge.bindTarget(this.voteTitle);
        this.voteBadge.setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        this.voteBadge.setBadgeText("");
        this.pullToRefreshListView = (RenrenPullToRefreshListView) this.rootView.findViewById(R.id.list_view);
        this.listView = this.pullToRefreshListView.getRefreshableView();
        this.listView.setClipToPadding(false);
        this.listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.listView.setHeaderDividersEnabled(false);
        this.listView.setDividerHeight(0);
        this.adapter = new ViewPointNoticeAdapter(this.context, true);
        this.listView.setAdapter(this.adapter);
        this.listView.addHeaderView(this.headerView);
        this.noDataView = (NoDataAndLoadFailView) this.headerView.findViewById(R.id.nodataview);
        this.noDataView.setNoDataStr(R.string.group_nocomments);
        this.pullToRefreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewpointNoticeFragment.this.pullToRefreshListView.setRefreshing();
            }
        }, 300L);
        this.pullToRefreshListView.setOnPullDownListener(new RenrenPullToRefreshListView.OnPullDownListener() {
            @Override
            public void onRefresh() {
                ViewpointNoticeFragment.this.loadComments(true);
                ViewpointNoticeFragment.this.loadNoticeCount();
            }

            @Override
            public void onMore() {
                ViewpointNoticeFragment.this.loadComments(false);
            }
        });
    }

    public void initTitle() {
        CommonTopTitleNoTrans commonTopTitleNoTrans = (CommonTopTitleNoTrans) this.rootView.findViewById(R.id.title);
        commonTopTitleNoTrans.setCenterText(R.string.msg_remind);
        commonTopTitleNoTrans.setRightImg(R.drawable.icon_title_delete);
        commonTopTitleNoTrans.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InstantLog.logEventWithType("delete_all", 1);
                CommonAlertDialog.showDialog(ViewpointNoticeFragment.this.context, null, ViewpointNoticeFragment.this.context.getResources().getString(R.string.one_key_delete), String.format(ViewpointNoticeFragment.this.context.getResources().getString(R.string.one_key_delete_description), ViewpointNoticeFragment.this.context.getResources().getString(R.string.msg_remind)), ViewpointNoticeFragment.this.context.getResources().getString(R.string.cancel), ViewpointNoticeFragment.this.context.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        FindHttpUtils.deleteAllNotice(new BluedUIHttpResponse<BluedEntity>() {
                            @Override
                            public void onUIUpdate(BluedEntity bluedEntity) {
                                AppMethods.showToast(R.string.done);
                                ViewpointNoticeFragment.this.adapter.clear();
                                ViewpointNoticeFragment.this.noDataView.showNoData();
                                ViewpointNoticeFragment.this.pullToRefreshListView.hideAutoLoadMore();
                            }
                        }, ViewpointNoticeFragment.this.getRequestHost(), "comments", String.valueOf(ViewpointNoticeFragment.this.adapter.getMaxNotificationId()));
                    }
                }, null, null, true);
            }
        });
        commonTopTitleNoTrans.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewpointNoticeFragment.this.getActivity().finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_like:
                ViewpointNoticeLikeListFragment.start(this.context);
                this.likeBadge.setBadgeText("");
                FindHttpUtils.markNoticeTypeRead(null, "liked", getRequestHost());
                return;
            case R.id.ll_vote:
                ViewpointVoteListFragment.start(this.context);
                this.voteBadge.setBadgeText("");
                FindHttpUtils.markNoticeTypeRead(null, "voted", getRequestHost());
                return;
            default:
                return;
        }
    }

    public void loadNoticeCount() {
        FindHttpUtils.getNoticeCount(new BluedUIHttpResponse<BluedEntityA<ViewpointNoticeCount>>() {
            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                super.onFailure(error, statusCode, content);
                ViewpointNoticeFragment.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewpointNoticeFragment.this.likeBadge.setBadgeText("");
                        ViewpointNoticeFragment.this.voteBadge.setBadgeText("");
                    }
                });
            }

            @Override
            public void onUIUpdate(BluedEntityA<ViewpointNoticeCount> bluedEntityA) {
                if (bluedEntityA == null || bluedEntityA.data == null || bluedEntityA.data.size() <= 0 || bluedEntityA.data.get(0) == null) {
                    ViewpointNoticeFragment.this.likeBadge.setBadgeText("");
                    ViewpointNoticeFragment.this.voteBadge.setBadgeText("");
                    return;
                }
                if (bluedEntityA.data.get(0).liked > 0) {
                    ViewpointNoticeFragment.this.likeBadge.setBadgeNumber(bluedEntityA.data.get(0).liked);
                } else {
                    ViewpointNoticeFragment.this.likeBadge.setBadgeText("");
                }
                if (bluedEntityA.data.get(0).voted > 0) {
                    ViewpointNoticeFragment.this.voteBadge.setBadgeNumber(bluedEntityA.data.get(0).voted);
                } else {
                    ViewpointNoticeFragment.this.voteBadge.setBadgeText("");
                }
            }
        }, getRequestHost());
    }

    public void loadComments(boolean isFirstPage) {
        if (isFirstPage) {
            this.page = 1;
        } else {
            this.page++;
        }
        FindHttpUtils.getNoticeList(new BluedUIHttpResponse<BluedEntity<ViewPointNotice, ViewpointCommentExtra>>() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
            }

            @Override
            public void onUIStart() {
                super.onUIStart();
                ViewpointNoticeFragment.this.noDataView.hide();
            }

            @Override
            public void onUIUpdate(BluedEntity<ViewPointNotice, ViewpointCommentExtra> bluedEntity) {
                if (bluedEntity != null && bluedEntity.data != null && bluedEntity.data.size() > 0) {
                    ViewpointNoticeFragment.this.hasMore = bluedEntity.hasMore();
                    if (ViewpointNoticeFragment.this.page == 1) {
                        ChatHelperV4.getInstance().clearUnreadCount(3L);
                        ChatHelperV4.getInstance().clearUnreadCount(11L);
                        ViewpointNoticeFragment.this.adapter.setNotices(bluedEntity.data);
                    } else {
                        ViewpointNoticeFragment.this.adapter.addNotices(bluedEntity.data);
                    }
                } else {
                    if (ViewpointNoticeFragment.this.adapter.getCount() == 0) {
                        ViewpointNoticeFragment.this.noDataView.showNoData();
                    }
                    ViewpointNoticeFragment.this.hasMore = false;
                }
                if (ViewpointNoticeFragment.this.hasMore) {
                    ViewpointNoticeFragment.this.pullToRefreshListView.showAutoLoadMore();
                } else {
                    ViewpointNoticeFragment.this.pullToRefreshListView.hideAutoLoadMore();
                }
            }

            @Override
            public void onUIFinish() {
                ViewpointNoticeFragment.this.pullToRefreshListView.onRefreshComplete();
                ViewpointNoticeFragment.this.pullToRefreshListView.onLoadMoreComplete();
                FindHttpUtils.setNoticeRead(null, "comments", String.valueOf(ViewpointNoticeFragment.this.adapter.getMaxNotificationId()), ViewpointNoticeFragment.this.getRequestHost());
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content) {
                super.onFailure(error, statusCode, content);
                ViewpointNoticeFragment.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ViewpointNoticeFragment.this.adapter.getCount() == 0) {
                            ViewpointNoticeFragment.this.noDataView.showFail();
                        }
                    }
                });
                // Roll back the page number so the failed page is requested again
                if (ViewpointNoticeFragment.this.page > 1) {
                    ViewpointNoticeFragment.this.page--;
                }
            }
        }, "comments", this.page, this.pageSize, getRequestHost());
    }
}

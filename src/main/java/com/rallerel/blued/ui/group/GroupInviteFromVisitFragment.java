/*
 * Shows a paged, pull-to-refresh list of visited users fetched over HTTP. onCreateView inflates
 * and caches the view once, initView binds the list view to an adapter over a shared list, and
 * toLogic requests the current page. The callback parses the JSON, replaces or appends rows, and
 * shows or hides auto-load-more depending on whether a full page came back. The page counter is
 * shared by the pull listener, toLogic and the callback: it is advanced before a request and
 * stepped back when a later page fails or returns nothing.
 */
package com.rallerel.blued.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bramevo.android.activity.base.BaseFragment;
import com.bramevo.android.http.BluedHttpUtils;
import com.bramevo.android.http.parser.BluedEntityA;
import com.bramevo.android.net.StringHttpResponseHandler;
import com.bramevo.android.ui.view.pulltorefresh.RenrenPullToRefreshListView;
import com.bramevo.android.utils.AppMethods;
import com.bramevo.android.utils.BlueAppLocal;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.group.adapter.GroupInviteFromVisitAdapter;
import com.rallerel.blued.ui.group.model.BluedMyVisitedList;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.CommonTitleDoubleClickObserver;

import java.util.ArrayList;
import java.util.List;

public class GroupInviteFromVisitFragment extends BaseFragment implements View.OnClickListener,
		CommonTitleDoubleClickObserver.ITitleClickObserver {
	private String TAG = GroupInviteFromConcernFragment.class.getSimpleName();
	private RenrenPullToRefreshListView pullRefresh;
	private ListView lv_visit_list;
	private LinearLayout ll_nodata_visit;
	private Context mContext;
	private View contentView;
	private List<BluedMyVisitedList> bluedMyVisitedList;
	public GroupInviteFromVisitAdapter inviteFrVisitAdapter;
	/**
	 * One-based page number sent with each request.
	 */
	private int page = 1;
	/**
	 * Page size sent to the server, and also the threshold for deciding whether another page may
	 * exist.
	 */
	private int size = 10;
	/**
	 * True when the last page came back full, so loading more is allowed.
	 */
	private boolean isHashData = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();

		// The view is kept across view recreations; on reuse it is detached from its old parent,
		// because adding a view that still has a parent throws IllegalStateException.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_group_invite_from_visit, container, false);
			initView();
			toLogic(false);
			CommonTitleDoubleClickObserver.getInstance().registorObserver(this);
		} else {
			if (contentView.getParent() != null) {
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
		}
		return contentView;
	}
	private void initView() {

		ll_nodata_visit = (LinearLayout) contentView.findViewById(R.id.ll_nodata_visited);
		// Created before the adapter because the adapter is handed this same list, which the
		// callback later fills before calling notifyDataSetChanged.
		bluedMyVisitedList = new ArrayList<>();
		pullRefresh = (RenrenPullToRefreshListView) contentView.findViewById(R.id.group_visit_pullrefresh);
		lv_visit_list = pullRefresh.getRefreshableView();
		lv_visit_list.setDivider(null);
		lv_visit_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pullRefresh.setRefreshEnabled(true);
		pullRefresh.setRefreshing();
		pullRefresh.setOnPullDownListener(new MyPullDownListener());
		inviteFrVisitAdapter = new GroupInviteFromVisitAdapter(mContext, bluedMyVisitedList);
		lv_visit_list.setAdapter(inviteFrVisitAdapter);
	}
	/**
	 * Page 1 always fetches; a later page fetches only if the previous page was full, otherwise
	 * the increment from onMore is undone. Example: page 2 returns 7 of 10 rows, so isHashData
	 * becomes false; onMore sets page 3, and this method steps it back to 2 and shows a toast.
	 */
	private void toLogic(boolean outRefresh) {
		if (outRefresh) {
			page = 1;
		}
		if (page == 1) {
			isHashData = true;
		}
		if (isHashData || page == 1) {
			CommonHttpUtils.getMyVisitedList(mContext, myvisitajaxCallBack, UserInfo.getInstance().getMyUid(),
					"" + page, "" + size, fragmentActive);
		} else {
			page--;
			AppMethods.showToast(getResources().getString(R.string.common_nomore_data));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View view) {
	}
	@Override
	public void onDetach() {
		// Pairs with the registration made when the view is first inflated.
		CommonTitleDoubleClickObserver.getInstance().unRegistorObserver(this);
		super.onDetach();
	}
	@Override
	public void notifyConfigUpdate() {
		// Called through the title double-click observer to scroll back to the top.
		lv_visit_list.smoothScrollToPosition(0);
	}
	private class MyPullDownListener implements RenrenPullToRefreshListView.OnPullDownListener {

		@Override
		public void onRefresh() {
			page = 1;
			toLogic(false);
		}
		@Override
		public void onMore() {
			// Advanced before the request; toLogic or the callback step it back if nothing new is
			// loaded.
			page++;
			toLogic(false);
		}
	}

	public StringHttpResponseHandler myvisitajaxCallBack = new StringHttpResponseHandler(true) {
		@Override
		public void onSuccess(String content) {
			Log.v(TAG, "onSuccess, content:" + content);
			try {
				Gson gson = new Gson();
				BluedEntityA<BluedMyVisitedList> bluedEntityA = gson.fromJson(content,
						new TypeToken<BluedEntityA<BluedMyVisitedList>>() {
						}.getType());
				if (BluedHttpUtils.judgeResponseCode(bluedEntityA.code, bluedEntityA.message) == true) {

					if (bluedEntityA.data != null && bluedEntityA.data.size() > 0) {
						ll_nodata_visit.setVisibility(View.GONE);
						// A full page, such as 10 of 10 rows, means more may follow; a short page
						// ends loading more.
						if (bluedEntityA.data.size() >= size) {
							isHashData = true;
							pullRefresh.showAutoLoadMore();
						} else {
							isHashData = false;
							pullRefresh.hideAutoLoadMore();
						}
						// The first page replaces the list; later pages append to it.
						if (page == 1) {
							bluedMyVisitedList.clear();
						}
						bluedMyVisitedList.addAll(bluedEntityA.data);
						for (int i = 0; i < bluedMyVisitedList.size(); i++) {
							bluedMyVisitedList.get(i).setHeight(CommonMethod
									.getHeightString(bluedMyVisitedList.get(i).getHeight(), BlueAppLocal.getDefault(), false));
							bluedMyVisitedList.get(i).setWeight(CommonMethod
									.getWeightString(bluedMyVisitedList.get(i).getWeight(), BlueAppLocal.getDefault(), false));
						}
						inviteFrVisitAdapter.notifyDataSetChanged();
					} else {
						// An empty first page clears stale rows; an empty later page rolls page
						// back so the next onMore asks for the same page.
						if (page == 1) {
							bluedMyVisitedList.clear();
							inviteFrVisitAdapter.notifyDataSetChanged();
						}
						if (page != 1) {
							page--;
						}
						pullRefresh.hideAutoLoadMore();
						// The empty-state view replaces the list only when no rows remain at all.
						if (bluedMyVisitedList.size() == 0) {
							pullRefresh.setVisibility(View.GONE);
							ll_nodata_visit.setVisibility(View.VISIBLE);
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable error, int statusCode, String content) {
			super.onFailure(error, statusCode, content);
			Log.v(TAG, "onFailure, error:" + error);
			// Rolling back lets the next onMore retry the page that failed.
			if (page != 1) {
				page--;
			}
			BluedHttpUtils.judgeResponse(error, statusCode, content);
		}
		@Override
		public void onFinish() {
			super.onFinish();
			Log.v(TAG, "onFinish");
			// Runs after success or failure, so both the refresh and load-more indicators always
			// stop.
			pullRefresh.onRefreshComplete();
			pullRefresh.onLoadMoreComplete();
		}
	};

}

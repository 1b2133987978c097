/*
 * Shows the current user's follow list with pull-to-refresh and load-more, requested page by page
 * through UserApi.getFollowList. onCreateView builds the list, adapter and empty-state layout once
 * and puts the list into its refreshing state. Loads go through loadNextPage, which sends page and
 * pageSize and passes callback as the receiver of the reply. The refresh listener, click listener
 * and callback are built with this fragment and use the static accessors to read and change
 * followList, page, hasMore, the pending uid and type, and the empty-state layout; finishRefresh
 * stops the indicators.
 */
package com.rallerel.blued.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.BaseFragment;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedMyFollowList;

import java.util.ArrayList;
import java.util.List;

import unnamed.ConcernRequestCallback;
import unnamed.ConcernItemClickListener;
import unnamed.ConcernRefreshListener;
import unnamed.UserApi;
import unnamed.ToastUtils;
import unnamed.ResponseCallback;
import unnamed.UserSession;
import unnamed.ConcernAdapter;

public class GIFrConcernFragment extends BaseFragment implements View.OnClickListener{

	private View rootView;
	private Context context;

	private PullToRefreshListView pullRefreshList;
	private ListView listView;
	/**
	 * Created in onCreateView, so getFollowList returns null before the first view is built; the
	 * adapter shares this same list.
	 */
	private List<BluedMyFollowList> followList;
	public ConcernAdapter adapter;
	private LinearLayout noDataLayout;
	private String tag = GIFrConcernFragment.class.getSimpleName();
	// 默认显示第一页
	private int page = 1;
	/**
	 * Ten items per request; page itself is sent, not an offset.
	 */
	private int pageSize = 10;
	/**
	 * Set to true whenever loadNextPage runs for page 1, and otherwise changed only through
	 * setHasMore.
	 */
	private boolean hasMore = true;
	/**
	 * Held only for outside code through the static setters and getters; nothing in this class
	 * reads them.
	 */
	private String pendingUid, pendingType;

	public  ResponseCallback<String> callback = new ConcernRequestCallback(this);

	/**
	 * These static accessors take the fragment as an argument and expose its private state to the
	 * helper classes.
	 */
	public static String getLogTag(GIFrConcernFragment fragment) {
		return fragment.tag;
	}

	public static List getFollowList(GIFrConcernFragment fragment) {
		return fragment.followList;
	}

	public static void setPage(GIFrConcernFragment fragment, int page) {
		fragment.page = page;
	}

	public static int getPage(GIFrConcernFragment fragment) {
		return fragment.page;
	}

	public static int getPageSize(GIFrConcernFragment fragment) {
		return fragment.pageSize;
	}

	public static void setHasMore(GIFrConcernFragment fragment, boolean hasMore) {
		fragment.hasMore = hasMore;
	}

	public static LinearLayout getNoDataLayout(GIFrConcernFragment fragment) {
		return fragment.noDataLayout;
	}

	public static Context getFragmentContext(GIFrConcernFragment fragment) {
		return fragment.context;
	}

	public static void setPendingUid(GIFrConcernFragment fragment, String pendingUid) {
		fragment.pendingUid = pendingUid;
	}

	public static String getPendingUid(GIFrConcernFragment fragment) {
		return fragment.pendingUid;
	}

	public static void setPendingType(GIFrConcernFragment fragment, String pendingType) {
		fragment.pendingType = pendingType;
	}

	public static String getPendingType(GIFrConcernFragment fragment) {
		return fragment.pendingType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		context = getActivity();

		// The view tree is built once; on later calls the cached rootView is detached from its old
		// parent before being returned.
		if (rootView == null) {
			// Inflated with no parent, so the layout is not attached to container here.
			rootView = inflater.inflate(R.layout.fragment_invite_concern_list,
					null);
			followList = new ArrayList<BluedMyFollowList>();

			pullRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.group_concern_pullrefresh);
			listView = pullRefreshList.getRefreshableView();
			listView.setDivider(null);
			listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			// Pull-up loading is enabled, so both pulling down and pulling up go to the
			// ConcernRefreshListener.
			pullRefreshList.setPullLoadEnabled(true);
			pullRefreshList.setOnRefreshListener(new ConcernRefreshListener(this, (byte) 0));
			listView.setOnItemClickListener(new ConcernItemClickListener(this, (byte) 0));
			adapter = new ConcernAdapter(context, followList);
			listView.setAdapter(adapter);
			noDataLayout = (LinearLayout) rootView
					.findViewById(R.id.ll_nodata_follows);
			// Puts the list into its refreshing state as soon as the view is first created.
			pullRefreshList.setRefreshing();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onClick(View v) {	
	}
	
	/**
	 * Static so the helper classes can start a load for a given fragment; a first-page load always
	 * clears the end flag.
	 */
	public static void loadNextPage(GIFrConcernFragment instance) {
		if(instance.page ==1){
			instance.hasMore = true;
		}
		// Past the end, page is moved back one, so page 4 with hasMore false becomes 3 and the
		// next load-more asks for page 4 again; the toast is shown and the indicators stop.
		if (!instance.hasMore && instance.page != 1) {
			instance.page--;
			ToastUtils.show(BluedApplication.context.getResources().getString(R.string.common_nomore_data));
			instance.stopRefreshing();
		} else {
			Context context = instance.context;
			// Sends the session uid, page and pageSize as strings; the reply goes to callback.
			UserApi.getFollowList(instance.callback, UserSession.getUid(), instance.page	+ "", instance.pageSize + "");
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 用于结束刷新
	 * */
	public static void finishRefresh(GIFrConcernFragment instance) {
		instance.stopRefreshing();
	}

	/**
	 * 刷新完成后UI一些处理
	 */
	private void stopRefreshing() {
		// Ends both the pull-down refresh and the load-more state, since either gesture may have
		// started the request.
		pullRefreshList.onRefreshComplete();
		pullRefreshList.onLoadMoreComplete();
	}

}

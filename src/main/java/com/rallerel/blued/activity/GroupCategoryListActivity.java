/*
 * Shows a pull-to-refresh, paged list of groups, filtered by a category or by city and location
 * depending on which screen opened it. onCreate reads the intent extras "city",
 * GroupMainInActivity.typeKey and "ACTIVITY_NAME_KEY", maps the category to a classify id and sets
 * the title. loadGroups sends the request for the current page, with GroupListCallback as the
 * response handler. The refresh listener, item listener, adapter and callback all receive this
 * activity, and the static accessors expose page, hasMore, groups and the adapter to them. A
 * result with request code 200 reloads from page 1.
 */
package com.rallerel.blued.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedMyGroupList;

import java.util.ArrayList;
import java.util.List;

import unnamed.UserApi;
import unnamed.ToastUtils;
import unnamed.ResponseCallback;
import unnamed.UserSession;
import unnamed.GroupListCallback;
import unnamed.GroupItemClickListener;
import unnamed.GroupRefreshListener;
import unnamed.GroupListAdapter;

/**
 * 群组分类列表
 */
public class GroupCategoryListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Taken from the class name when the instance is created, so it is ready before onCreate runs.
	 */
	private String tag = GroupCategoryListActivity.class.getSimpleName();
	
	/** 当前页数 */
	private int page = 1;
	/** 每页多少 */
	private int pageSize = 10;

	/** 用于列表展示的数据 */
	private List<BluedMyGroupList> groups;
	/** 是否还有下一页 */
	private boolean hasMore = true;
	/** 适配器 */
	private GroupListAdapter adapter;

	/** 上一页传递分类名称 */
	private String category;
	/** 上一页activity名称 */
	private String activityName;
	/** 分类ID */
	private String classifyId;
	/** 当前城市名称 */
	private String city;
	
	/** 标题栏布局 */
	private View titleBar;
	/** 标题栏左边按钮 */
	private TextView leftTitle;
	/** 标题栏中间文本 */
	private TextView centerTitle;
	/** 标题栏右边按钮 */
	private Button rightTitle;
	/** 外部下拉刷新的listView区域 */
	private PullToRefreshListView refreshListView;
	/** 下拉刷新区域内的列表 */
	private ListView listView;

	public static String getTag(GroupCategoryListActivity activity) {
		return activity.tag;
	}

	public static List getGroups(GroupCategoryListActivity activity) {
		return activity.groups;
	}

	public static void setPage(GroupCategoryListActivity activity, int page) {
		activity.page = page;
	}

	public static int getPage(GroupCategoryListActivity activity) {
		return activity.page;
	}

	public static int getPageSize(GroupCategoryListActivity activity) {
		return activity.pageSize;
	}

	public static void setHasMore(GroupCategoryListActivity activity, boolean hasMore) {
		activity.hasMore = hasMore;
	}

	public static GroupListAdapter getAdapter(GroupCategoryListActivity activity) {
		return activity.adapter;
	}
	
	/*********************************************************************************/
	/**************************************系统回调*************************************/
	/*********************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grouptype_list);
		
		// The same list instance is handed to the adapter, so code that fills groups through
		// getGroups changes what the adapter shows.
		groups = new ArrayList<BluedMyGroupList>();
		refreshListView = (PullToRefreshListView) findViewById(R.id.my_grouplist_pullrefresh);
		listView = refreshListView.getRefreshableView();
		listView.setDivider(null);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Pull-up loading is enabled alongside pull-down refresh, and both are reported to
		// GroupRefreshListener.
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setOnRefreshListener(new GroupRefreshListener(this, (byte) 0));
		listView.setOnItemClickListener(new GroupItemClickListener(this, (byte) 0));
		adapter = new GroupListAdapter(this, groups);
		listView.setAdapter(adapter);
		
		titleBar = findViewById(R.id.title);
		leftTitle = (Button) titleBar.findViewById(R.id.left_title);
		centerTitle = (TextView) titleBar.findViewById(R.id.center_title);
		rightTitle = (Button) titleBar.findViewById(R.id.right_title);
		leftTitle.setOnClickListener(this);
		rightTitle.setBackgroundColor(Color.TRANSPARENT);
		rightTitle.setOnClickListener(this);
		
		// The title first shows the city in brackets. Matching one of the five categories below
		// replaces it with the category name.
		city = getIntent().getStringExtra("city");
		centerTitle.setText("(" + city + ")");
		// This refresh starts before category and activityName are read from the intent.
		refreshListView.setRefreshing();

		category = getIntent().getStringExtra(GroupMainInActivity.typeKey);
		activityName = getIntent().getStringExtra("ACTIVITY_NAME_KEY");
		// activityName is dereferenced without a null check, so the intent must carry
		// ACTIVITY_NAME_KEY. From GroupMainInActivity it must also carry the category under
		// typeKey.
		if (activityName.equals("GroupMainInActivity")) {
			if (category.equals(getResources().getString(R.string.category_living))) {
				// The ids here match the keys GroupCategoryActivity writes: living 1, games 2,
				// sports 3, hobbies 4 and others 0.
				classifyId = "1";
				centerTitle.setText(R.string.category_living);
			} else if (category.equals(getResources().getString(R.string.category_games))) {
				classifyId = "2";
				centerTitle.setText(R.string.category_games);
			} else if (category.equals(getResources().getString(R.string.category_sports))) {
				classifyId = "3";
				centerTitle.setText(R.string.category_sports);
			} else if (category.equals(getResources().getString(R.string.category_hobbies))) {
				classifyId = "4";
				centerTitle.setText(R.string.category_hobbies);
			} else if (category.equals(getResources().getString(R.string.category_others))) {
				classifyId = "0";
				centerTitle.setText(R.string.category_others);
			} else {
				// Any category other than the five, such as the location one, leaves classifyId
				// null. It replaces the city with "北京市" and shows the change-location button.
				city = "北京市";
				centerTitle.setText("(" + city + ")");
	    		rightTitle.setText(R.string.change_location);
	    		rightTitle.setTextColor(Color.WHITE);
			}
		}

		if (activityName.equals("BasicGroupLocationActivity")) {
    		// Coming from BasicGroupLocationActivity, the right title is shown as the
    		// change-location button whatever the category.
    		rightTitle.setText(R.string.change_location);
    		rightTitle.setTextColor(Color.WHITE);
		}
		
	}

	/*********************************************************************************/
	/**************************************网络请求*************************************/
	/*********************************************************************************/

	/**
	 * 接口网络请求回调
	 */
	public ResponseCallback<String> callback = new GroupListCallback(this);

	/**
	 * 加载更多的时候使用
	 */
	public static void loadMore(GroupCategoryListActivity activity) {
		// The load-more path calls loadGroups with false, so the page counter is kept as it is.
		activity.loadGroups(false);
	}

	/**
	 * 加载群组数据
	 * 
	 * @param refresh
	 *            是否刷新
	 */
	private void loadGroups(boolean refresh) {
		// A refresh always restarts at page 1, and page 1 always resets hasMore to true, so a
		// refresh is never blocked by an earlier end of data.
		if (refresh) {
			page = 1;
		}
		if (page == 1) {
			hasMore = true;
		}
		// Past page 1, with hasMore false, no request is sent. The page is stepped back by one
		// (for example 3 becomes 2), a no-more-data toast is shown and both refresh indicators are
		// stopped.
		if (!hasMore && page != 1) {
			// 没有更多数据则不再加载
			page --;
			ToastUtils.showToast(BluedApplication.context.getResources().getString(R.string.common_nomore_data));
			stopRefreshing();
			return;
		}
		
		if (activityName.equals("GroupMainInActivity")) {
			// Only the location category from GroupMainInActivity, and every call from any other
			// screen, use the location query with city, distance ordering and the session's
			// coordinates. The other categories query by classifyId.
			if (category.equals(getResources().getString(R.string.category_location))) {
				UserApi.getGroupsByLocation(callback, "location", String.valueOf(page), String
						.valueOf(pageSize), city, "", "distance", UserSession.getLongitude(),
						UserSession.getLatitude());
			} else {
				UserApi.getGroupsByClassify(callback, "classify", String.valueOf(page), String
						.valueOf(pageSize), "", classifyId);
			}
		} else {
			// Coming from any screen other than GroupMainInActivity, only the location query is
			// used.
			UserApi.getGroupsByLocation(callback, "location", String.valueOf(page), String
					.valueOf(pageSize), city, "", "distance", UserSession.getLongitude(),
					UserSession.getLatitude());
		}
	}

	/*********************************************************************************/
	/**************************************系统回调*************************************/
	/*********************************************************************************/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 200 is the only case handled, and it reloads the list from page 1.
		case 200:
			loadGroups(true);
			break;
		}
	}

	/*********************************************************************************/
	/**************************************内部方法*************************************/
	/*********************************************************************************/
	public static void completeRefresh(GroupCategoryListActivity activity) {
		activity.stopRefreshing();
	}

	/**
	 * 停止刷新
	 */
	private void stopRefreshing() {
		// Both indicators are stopped, so one call ends either a pull-down refresh or a pull-up
		// load.
		refreshListView.onRefreshComplete();
		refreshListView.onLoadMoreComplete();
	}

	/*********************************************************************************/
	/**************************************系统回调*************************************/
	/*********************************************************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			finish();
			break;
		case R.id.right_title:
			// The location picker is told which screen opened it. This screen then finishes, so it
			// is not left on the back stack.
			Intent i = new Intent(this, BasicGroupLocationActivity.class);
			i.putExtra("ACTIVITY_NAME_KEY", "GroupCategoryListActivity");
			startActivity(i);
			finish();
		}
	}
}

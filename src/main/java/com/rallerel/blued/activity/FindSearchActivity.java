/*
 * Searches users by a typed keyword and lists them in a pull-to-refresh list, 36 per page. A pull
 * down resets to page 1 and a load-more advances the page; both set the loading flag and then call
 * search. search reads the keyword again on each call, checks it, and sends a request sorted by
 * "id" from the session's location, with all filters empty. finishRefresh stops both list
 * indicators and clears the loading flag, and completeRefresh exposes it to code holding the
 * activity.
 */
package com.rallerel.blued.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.XListView;
import com.rallerel.blued.ui.feed.model.BluedFindCommonListResult;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogUtils;
import unnamed.FindUserAdapterBase;
import unnamed.PullRefreshListener;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserApi;
import unnamed.UserSession;
import unnamed.ListItemClickListener;
import unnamed.ResultAdapter;
import unnamed.SearchCallback;
import unnamed.SearchTextWatcher;

public class FindSearchActivity extends BaseActivity implements
		PullRefreshListener, View.OnClickListener {
	private String tag = FindSearchActivity.class.getSimpleName();
	private View titleView;
	private TextView leftTitle, centerTitle, rightTitle;
	private EditText searchEditText;
	private Button searchButton, searchToButton;
	private XListView listView;
	private ResultAdapter adapter;
	private List<BluedFindCommonListResult> items = new ArrayList<BluedFindCommonListResult>();
	private int page = 1;
	private int offset = 0;
	private int pageSize = 36;
	private boolean hasMore = true;
	/**
	 * Set true by onRefresh and onLoadMore and false by finishRefresh; the button path leaves it
	 * unchanged.
	 */
	private boolean loading = false;
	private String keyword;
	public ResponseCallback<String> callback = new SearchCallback(this);
	/**
	 * Created in onCreate and exposed through getLoadingDialog; this class never shows or
	 * dismisses it.
	 */
	private Dialog loadingDialog;

	public static String getTag(FindSearchActivity activity) {
		return activity.tag;
	}

	public static Button getSearchToButton(FindSearchActivity activity) {
		return activity.searchToButton;
	}

	public static EditText getSearchEditText(FindSearchActivity activity) {
		return activity.searchEditText;
	}

	public static XListView getListView(FindSearchActivity activity) {
		return activity.listView;
	}

	public static ResultAdapter getAdapter(FindSearchActivity activity) {
		return activity.adapter;
	}

	public static List getItems(FindSearchActivity activity) {
		return activity.items;
	}

	public static void setPage(FindSearchActivity activity, int page) {
		activity.page = page;
	}

	public static int getPage(FindSearchActivity activity) {
		return activity.page;
	}

	public static int getPageSize(FindSearchActivity activity) {
		return activity.pageSize;
	}

	public static void setHasMore(FindSearchActivity activity, boolean hasMore) {
		activity.hasMore = hasMore;
	}

	public static boolean isLoading(FindSearchActivity activity) {
		return activity.loading;
	}

	public static Dialog getLoadingDialog(FindSearchActivity activity) {
		return activity.loadingDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_search);
		titleView = findViewById(R.id.title);
		centerTitle = (TextView) titleView.findViewById(R.id.center_title);
		centerTitle.setText(getResources().getString(R.string.find_search_title));

		leftTitle = (TextView) titleView.findViewById(R.id.left_title);
		leftTitle.setOnClickListener(this);

		rightTitle = (TextView) titleView.findViewById(R.id.right_title);
		rightTitle.setVisibility(View.GONE);

		loadingDialog = DialogUtils
				.createLoadingDialog(this);

		listView = (XListView) findViewById(R.id.lv_flag);
		// Load-more starts disabled, so only pull-down refresh can trigger a search from the list
		// until it is turned on elsewhere.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ListItemClickListener(this, (byte) 0));

		searchButton = (Button) findViewById(R.id.bt_search);
		searchButton.setOnClickListener(this);
		
		searchToButton = (Button) findViewById(R.id.search_tv_to);
		searchToButton.setOnClickListener(this);

		searchEditText = (EditText) findViewById(R.id.et_search);
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));

		adapter = new ResultAdapter(this, FindUserAdapterBase.MODE_LIST, items);
		listView.setAdapter(adapter);
	}

	private void search() {
		keyword = searchEditText.getText().toString();
		// An empty keyword ends any running refresh and shows a toast instead of sending a
		// request, so the list spinner does not hang.
		if (StringUtils.isEmpty(keyword)) {
			ToastUtils.show(BluedApplication.context.getResources().getString(
					R.string.common_input_nonull));
			finishRefresh();
		} else if (!hasMore && page != 1) {
			page--;
			ToastUtils.show(BluedApplication.context.getResources().getString(
					R.string.common_nomore_data));
			finishRefresh();
		} else {
			// For page 2, start = 36 * 1 = 36. The keyword comes from the current text, so editing
			// the box between pages changes the query.
			int start = pageSize * (page - 1);
			UserApi.searchUsers(callback, "id",
					UserSession.getLongitude(),
					UserSession.getLatitude(), "", "", "", "", "",
					"", keyword, start + "", pageSize + "");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both buttons search at the current page without resetting it to 1, unlike onRefresh.
		case R.id.bt_search:
			search();
			break;
			
		case R.id.search_tv_to:
			search();
			break;
			
		case R.id.left_title:
			finish();
			break;
		}
	}

	public static void completeRefresh(FindSearchActivity activity) {
		activity.finishRefresh();
	}

	private void finishRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		loading = false;
	}

	@Override
	public final void onRefresh() {
		// Page 1 means start 0, so a refresh always asks for the first results.
		loading = true;
		page = 1;
		search();
	}

	@Override
	public final void onLoadMore() {
		loading = true;
		// Advanced before the request; search undoes the step if no more results are expected.
		page++;
		search();
	}
}

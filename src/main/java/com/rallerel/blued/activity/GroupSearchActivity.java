/*
 * Searches groups by keyword and shows the results in a pull-to-refresh list, paging by pageNo and
 * pageSize. Pull gestures go to GroupSearchRefreshListener, and results come back through
 * GroupSearchCallback. Both helpers receive this activity and use the static accessors to read and
 * change its private page counter, result list, adapter, edit box and more-data flag. loadGroups
 * decides whether a request is sent. completeRefresh, reached from outside through finishRefresh,
 * ends both loading indicators.
 */
package com.rallerel.blued.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldarel.pullrefresh.PullToRefreshListView;
import com.rallerel.blued.BaseActivity;
import com.rallerel.blued.BluedApplication;
import com.rallerel.blued.R;
import com.rallerel.blued.model.BluedMyGroupList;

import java.util.ArrayList;
import java.util.List;

import unnamed.GroupSearchCallback;
import unnamed.GroupSearchItemClickListener;
import unnamed.GroupSearchRefreshListener;
import unnamed.MyGroupListAdapter;
import unnamed.ResponseCallback;
import unnamed.SearchClearClickListener;
import unnamed.SearchTextWatcher;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UserApi;

/**
 * 群组搜索页面
 */
public class GroupSearchActivity extends BaseActivity implements View.OnClickListener{
	
	private String 		simpleName				;
	/**
	 * The same list instance is handed to the adapter in onCreate, so code that changes this list
	 * through getGroupList changes what the adapter shows.
	 */
	private List<BluedMyGroupList> groupList   	;
	private ListView 	listView				;
	private MyGroupListAdapter 	adapter					;
	
    private ImageView 	clearButton				;
    private EditText 	searchEdit				;//搜索框
    private Button 		searchButton			;
    private Button 		searchToButton			;
    
    
    private View 		titleBar    			;
    private TextView 	leftTitle				;
    private TextView 	centerTitle				;
    private Button 		rightTitle				;

    private PullToRefreshListView 	pullRefreshListView			;
    
    /**
     * Pages are counted from 1, and requests send the numbers as strings, for example "1" and
     * "10".
     */
    private int    		pageNo       = 1		;
    private int    		pageSize     = 10		;
    
    /**
     * Starts true and is reset to true whenever loadGroups runs for page 1. Outside code clears it
     * through setHasMoreData.
     */
    private boolean 	hasMoreData  =true		;

    /**
     * Public and built when the instance is constructed, so it exists before onCreate registers
     * the listeners that may use it.
     */
    public ResponseCallback<String> callback = new GroupSearchCallback(this);

    public static String getSimpleName(GroupSearchActivity activity) {
        return activity.simpleName;
    }

    public static List getGroupList(GroupSearchActivity activity) {
        return activity.groupList;
    }

    public static void setPageNo(GroupSearchActivity activity, int pageNo) {
        activity.pageNo = pageNo;
    }

    public static int getPageNo(GroupSearchActivity activity) {
        return activity.pageNo;
    }

    public static int getPageSize(GroupSearchActivity activity) {
        return activity.pageSize;
    }

    public static MyGroupListAdapter getAdapter(GroupSearchActivity activity) {
        return activity.adapter;
    }

    public static Button getSearchToButton(GroupSearchActivity activity) {
        return activity.searchToButton;
    }

    public static EditText getSearchEdit(GroupSearchActivity activity) {
        return activity.searchEdit;
    }

    public static void setHasMoreData(GroupSearchActivity activity, boolean hasMoreData) {
        activity.hasMoreData = hasMoreData;
    }
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_search);
        
        simpleName=GroupSearchActivity.class.getSimpleName();
        
        groupList = new ArrayList<BluedMyGroupList>();

        pullRefreshListView	= (PullToRefreshListView) findViewById(R.id.group_search_pullrefresh);
        listView = pullRefreshListView.getRefreshableView();
        listView.setDivider(null);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT)); //去掉点击时的黄色背景
        // Enables pull-up loading as well as pull-down refresh. Both gestures go to the single
        // listener registered on the next line.
        pullRefreshListView.setPullLoadEnabled(true);
        pullRefreshListView.setOnRefreshListener(new GroupSearchRefreshListener(this, (byte) 0));
        listView.setOnItemClickListener(new GroupSearchItemClickListener(this, (byte) 0));
        
        // The adapter is given the live groupList, not a copy, which is why changes made through
        // getGroupList reach the list view.
        adapter = new MyGroupListAdapter(this,groupList);
        listView.setAdapter(adapter);

        clearButton = (ImageView) findViewById(R.id.iv_search_clear);
        clearButton.setVisibility(View.VISIBLE);
        clearButton.setOnClickListener(new SearchClearClickListener(this));
        
        titleBar    			= findViewById(R.id.title);
        leftTitle   			= (TextView) titleBar.findViewById(R.id.left_title);
        centerTitle 			= (TextView) titleBar.findViewById(R.id.center_title);
        rightTitle  			= (Button) titleBar.findViewById(R.id.right_title);
        
        centerTitle.setText(R.string.group_search_lists);
        
        rightTitle.setBackgroundColor(Color.TRANSPARENT);
        leftTitle.setOnClickListener(this);
        rightTitle.setVisibility(View.GONE);
        
        searchButton=(Button)findViewById(R.id.bt_search);
        searchButton.setOnClickListener(this);
        searchToButton=(Button)findViewById(R.id.search_tv_to);
        searchToButton.setOnClickListener(this);
        searchEdit=(EditText)findViewById(R.id.et_search);
        searchEdit.setHint(R.string.group_search_hint);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        
    }
    
    /**
     * Central gate for sending a search request. It reads the page counter, the more-data flag and
     * the edit box, and either sends a request or shows a toast and stops the indicators.
     */
    public static void loadGroups(GroupSearchActivity activity){
    	// Page 1 means a fresh search, so any earlier "no more data" state is cleared before the
    	// check below.
    	if(activity.pageNo==1){
    		activity.hasMoreData = true;
    	}

    	// Reached only for later pages after more-data has been cleared. Example: pageNo 3 with
    	// hasMoreData false becomes pageNo 2, shows the no-more-data toast and sends nothing.
    	if(!activity.hasMoreData && activity.pageNo != 1){
    		activity.pageNo--;
    		ToastUtils.showToast(BluedApplication.context.getResources().getString(R.string.common_nomore_data));
    		// Without this call the pull or load-more indicator would keep spinning, because no
    		// callback will arrive to end it.
    		activity.completeRefresh();
    		return ;
    	}
        if(!StringUtils.isEmpty(activity.searchEdit.getText().toString())){
        	UserApi.searchGroups(activity.callback, activity.searchEdit.getText().toString(),activity.pageNo+"",activity.pageSize+"");
        }else{
        	ToastUtils.showToast(BluedApplication.context.getResources().getString(R.string.group_search_prompt));
        	// Also ends the indicators here, since an empty keyword means no request and therefore
        	// no callback.
        	activity.completeRefresh();
        }
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_title:
			finish();
			break;
		case R.id.search_tv_to: //搜索点击事件
			// Uses the current pageNo as it stands, without resetting it. Unlike loadGroups, empty
			// text here gives no toast, and the click simply does nothing.
			if(!StringUtils.isEmpty(searchEdit.getText().toString())){
				UserApi.searchGroups(callback, searchEdit.getText().toString(),pageNo+"",pageSize+"");
			}
			break;	
		default:
			break;
		}
	}

	/**
	 * Static wrapper so other classes can call the private completeRefresh.
	 */
	public static void finishRefresh(GroupSearchActivity activity) {
		activity.completeRefresh();
	}
	
	/**
	 * 刷新listView的完成操作
	 */
	private void completeRefresh(){
        // Calls both completion methods because the same listener serves pull-down refresh and
        // pull-up load, and the caller does not say which one is in progress.
        pullRefreshListView.onRefreshComplete();
        pullRefreshListView.onLoadMoreComplete();
	}
}

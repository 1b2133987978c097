/*
 * Lists nearby users as paged, pull-to-refresh rows. toLogic turns the page number into an
 * offset-based query that includes the stored location, sorted by distance. The shared callback
 * parses the reply, then replaces the rows (page 1) or appends to them, reformats each row's
 * height and weight, and refreshes the adapter. Pull-down resets to page 1. Load-more moves page
 * forward, and page steps back when a later page is empty or fails. A title double-click scrolls
 * the list to the top.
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
import com.rallerel.blued.ui.find.adapter.FriendGrid4DataManager;
import com.rallerel.blued.ui.find.model.FilterEntity;
import com.rallerel.blued.ui.group.adapter.GroupInviteFromNearbyAdapter;
import com.rallerel.blued.ui.group.model.BluedMyNearbyLists;
import com.rallerel.blued.utils.BluedPreferences;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.CommonTitleDoubleClickObserver;

import java.util.ArrayList;
import java.util.List;

public class GroupInviteFromNearbyFragment extends BaseFragment implements View.OnClickListener ,CommonTitleDoubleClickObserver.ITitleClickObserver{

    private String TAG = GroupInviteFromNearbyFragment.class.getSimpleName();
    private Context mContext ; 
    private View contentView;
    
    private RenrenPullToRefreshListView pullRefresh;  
    
    private ListView lv_nearby_list;
    private List<BluedMyNearbyLists> bluedMyNearbyList;
    public GroupInviteFromNearbyAdapter inviteFrNearbyAdapter;
    
    /**
     * One-based page; toLogic turns it into a row offset.
     */
    private int page = 1;  
    private int size = 10;
    /**
     * Set from the last reply: true when a full page arrived, meaning more rows may follow.
     */
    private boolean isHashData = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        mContext = getActivity();
        
        
        // Inflation, the first load and observer registration happen only once. Later calls reuse
        // the cached view after removing it from its previous parent, because a view with a parent
        // cannot be added to another.
        if(contentView == null){
            contentView = inflater.inflate(R.layout.fragment_invite_nearby_list, container, false);
            initView();
            toLogic(false);
            CommonTitleDoubleClickObserver.getInstance().registorObserver(this);
        }else{ 
            ViewGroup p = (ViewGroup) contentView.getParent();
            if (p != null) {
                p.removeView(contentView);
            }
        }

		return contentView;
	}

	private void initView() {
		
		
        // This same list instance is handed to the adapter, so the callback's edits reach the
        // screen through notifyDataSetChanged.
        bluedMyNearbyList = new ArrayList<BluedMyNearbyLists>();
        
        pullRefresh = (RenrenPullToRefreshListView) contentView.findViewById(R.id.group_nearby_pullrefresh);

        lv_nearby_list = pullRefresh.getRefreshableView();
        lv_nearby_list.setDivider(null);
        lv_nearby_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        
        pullRefresh.setRefreshEnabled(true);
        // Starts the indicator for the initial request; onFinish stops it.
        pullRefresh.setRefreshing();
        
        pullRefresh.setOnPullDownListener(new MyPullDownListener());
        
        inviteFrNearbyAdapter = new GroupInviteFromNearbyAdapter(mContext, bluedMyNearbyList);
        
        lv_nearby_list.setAdapter(inviteFrNearbyAdapter);
       
    }
	
	/**
	 * Pull-down restarts at page 1. Load-more advances page before the request, and the callback
	 * steps it back if that page is empty or fails.
	 */
	private class MyPullDownListener implements RenrenPullToRefreshListView.OnPullDownListener {
        @Override
        public void onRefresh() {
            page = 1;
            toLogic(false);
        }

        @Override
        public void onMore() {
            page++;
            toLogic(false);
        }
    }
	
	/**
	 * outRefresh forces a restart at page 1, and page 1 always reopens paging by resetting
	 * isHashData. After a short page, a further load-more is undone here with a toast and sends no
	 * request.
	 */
	private void toLogic(boolean outRefresh) {
	    if(outRefresh){
	        page = 1;
	    }
	    
        if (page == 1) {
            isHashData = true;
        }

        if (isHashData 
                || page == 1) {

            // Offset of the first row: page 3 with size 10 gives 20, so the request asks for rows
            // 20 to 29.
            int requestStart = size * (page - 1);
            FilterEntity filter = new FilterEntity();
            
         
            filter.latitude = BluedPreferences.getLATITUDE() ;
            filter.longitude = BluedPreferences.getLONGITUDE() ;
            filter.sort_by = "distance";
            filter.start = requestStart + "";
            filter.limit = size + "";
            // The per-row count comes from FriendGrid4DataManager for this context.
            filter.column = FriendGrid4DataManager.getCountPerRow(mContext);

            CommonHttpUtils.findUserList(mContext, mynearbyajaxCallBack, filter, "",
                    fragmentActive);
        } else {
            page--;
            AppMethods.showToast(getResources().getString(R.string.common_nomore_data));
        }
    }
	
	/**
	 * One handler serves every page, so it uses page and size as they are when the reply arrives.
	 */
	public StringHttpResponseHandler mynearbyajaxCallBack = new StringHttpResponseHandler(true) {
        
        @Override
        public void onSuccess(String content) {
            Log.v(TAG, "onSuccess, content:" + content);

            try {
                Gson json = new Gson();
                // TypeToken's anonymous subclass keeps the generic element type after erasure,
                // which Gson needs in order to build list elements of the right class.
                BluedEntityA<BluedMyNearbyLists> entityA = json.fromJson(content, new TypeToken<BluedEntityA<BluedMyNearbyLists>>(){}.getType());
                if (BluedHttpUtils.judgeResponseCode(entityA.code, entityA.message)) {
                    if (entityA.data != null && entityA.data.size() > 0) {
                        // Fewer rows than size, for example 4 of 10, marks the last page and hides
                        // auto load-more.
                        if (entityA.data.size() >= size) {
                            isHashData = true;
                            pullRefresh.showAutoLoadMore();
                        } else {
                            isHashData = false;
                            pullRefresh.hideAutoLoadMore();
                        }

                        // The first page replaces all earlier rows; later pages append.
                        if (page == 1) {
                            bluedMyNearbyList.clear();
                        }

                        bluedMyNearbyList.addAll(entityA.data);
                        
                        // Every row is reformatted, including rows from earlier pages that were
                        // already passed through these formatters.
                        for(int i=0; i<bluedMyNearbyList.size(); i++){
                            bluedMyNearbyList.get(i).setHeight(CommonMethod.getHeightString(bluedMyNearbyList.get(i).getHeight(),BlueAppLocal.getDefault(),false));
                            bluedMyNearbyList.get(i).setWeight(CommonMethod.getWeightString(bluedMyNearbyList.get(i).getWeight(),BlueAppLocal.getDefault(),false));
                       }
                        
                        inviteFrNearbyAdapter.notifyDataSetChanged();
                    } else {
                        // An empty first page clears the list. An empty later page steps page back
                        // so it can be asked for again.
                        if (page == 1) {
                        	bluedMyNearbyList.clear();
                            inviteFrNearbyAdapter.notifyDataSetChanged();
                        }
                        if (page != 1) {
                            page--;
                        }
                        
                        pullRefresh.hideAutoLoadMore();
                        
                        // Hides the list when no rows remain; unlike the follow list, no
                        // empty-state layout is shown.
                        if (bluedMyNearbyList.size() == 0) {
                           pullRefresh.setVisibility(View.GONE);
                        }
                        
                    }

                }
            } catch (Exception e) {
                // Parse or UI errors are printed and swallowed, leaving the rows as they were.
                e.printStackTrace();
            }
        }
 
        @Override
        public void onFailure(Throwable error, int status, String content) {
            super.onFailure(error, status, content);
            Log.v(TAG, "onFailure, error:" + error);
            BluedHttpUtils.judgeResponse(error, status, content);
            // A failed later page was never loaded. Stepping back lets the next load-more retry it.
            if (page != 1) {
                page--;
            }
        }
        
        // Called after either outcome; it ends both the refresh and the load-more indicators.
        @Override
        public void onFinish() {
            super.onFinish();
            Log.v(TAG, "onFinish");
            pullRefresh.onRefreshComplete();
            pullRefresh.onLoadMoreComplete();
        }
    };
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
	}

    @Override
    public void onDetach() {
        // Removes this fragment from the shared title observer before detaching, so it is not
        // called afterwards.
        CommonTitleDoubleClickObserver.getInstance().unRegistorObserver(this);
        super.onDetach();
    }

    /**
     * Scrolls back to the first row on a title double-click; lv_nearby_list must already be set by
     * initView.
     */
    @Override
    public void notifyConfigUpdate() {
        lv_nearby_list.smoothScrollToPosition(0);
    }
 
}

/*
 * Shows the current user's followed users as a paged, pull-to-refresh list. toLogic requests one
 * page of the given size. The shared callback parses the reply, then replaces the list (page 1) or
 * appends to it, and refreshes the adapter. Pulling down resets to page 1. Loading more moves page
 * forward, and page steps back when a later page comes back empty or fails. The fragment also
 * registers with the title double-click observer so it can scroll back to the top.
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
import com.rallerel.blued.ui.group.adapter.GroupInviteFromConcernAdapter;
import com.rallerel.blued.model.BluedMyFollowList;
import com.rallerel.blued.user.UserInfo;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.CommonTitleDoubleClickObserver;

import java.util.ArrayList;
import java.util.List;

public class GroupInviteFromConcernFragment extends BaseFragment implements View.OnClickListener ,CommonTitleDoubleClickObserver.ITitleClickObserver{

    /**
     * Log tag for the request callbacks.
     */
    private String TAG = GroupInviteFromConcernFragment.class.getSimpleName();
    private Context mContext ; 
    private View contentView;
    
    private RenrenPullToRefreshListView pullRefresh;  
    
    private ListView lv_concern_list;
    private List<BluedMyFollowList> bluedMyFollowList;
    public GroupInviteFromConcernAdapter inviteFrConcernAdapter;
    
    /**
     * One-based page number for the next or current request; toLogic and the callback both move
     * it.
     */
    private int page = 1;  
    private int size = 10;
    /**
     * True when the last page came back full, meaning another page may exist; toLogic uses it to
     * refuse a further load-more.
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
        
        
        // The inflated view is cached across onCreateView calls. Only the first call builds it,
        // starts loading and registers for title clicks. Later calls detach it from its old parent
        // first, because adding a view that still has a parent throws IllegalStateException.
        if(contentView == null){
            contentView = inflater.inflate(R.layout.fragment_group_invite_concern_list, container, false);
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

    private LinearLayout ll_nodata_follows;
	/**
	 * Order matters here: the list must exist before the adapter is built, because the adapter and
	 * the callback share that same list object, and notifyDataSetChanged shows whatever the
	 * callback put in it.
	 */
	private void initView() {
		
		ll_nodata_follows = (LinearLayout) contentView.findViewById(R.id.ll_nodata_follows);
		
        bluedMyFollowList = new ArrayList<BluedMyFollowList>();
        
        pullRefresh = (RenrenPullToRefreshListView) contentView.findViewById(R.id.group_concern_pullrefresh);

        lv_concern_list = pullRefresh.getRefreshableView();
        lv_concern_list.setDivider(null);
        lv_concern_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        
        pullRefresh.setRefreshEnabled(true);
        // Shows the refresh indicator for the first request, and onFinish clears it.
        pullRefresh.setRefreshing();
        
        pullRefresh.setOnPullDownListener(new MyPullDownListener());
        
        inviteFrConcernAdapter = new GroupInviteFromConcernAdapter(mContext, bluedMyFollowList);
        
        lv_concern_list.setAdapter(inviteFrConcernAdapter);
       
    }
	
	/**
	 * onMore advances page before requesting it. The callback undoes that step if the new page is
	 * empty or fails.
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
	 * Example: page 2 returned 7 of 10 items, so isHashData is false. onMore makes page 3, the
	 * check below fails, and page returns to 2 with a no-more-data toast.
	 */
	public void toLogic(boolean outRefresh) {
	    if(outRefresh){
	        page = 1;
	    }
	    if (page == 1) {
            isHashData = true;
        }

        if (isHashData 
                || page == 1) {
        	
            CommonHttpUtils.getMyFollowList(mContext, myconcernajaxCallBack, 
                    UserInfo.getInstance().getMyUid(),"" + page,
                    "" + size,   
                    fragmentActive);
        } else {
            page--;
            AppMethods.showToast(getResources().getString(R.string.common_nomore_data));
        }
    }
	
	/**
	 * Shared by every page request, so it reads page and size as they are when the reply arrives.
	 */
	public StringHttpResponseHandler myconcernajaxCallBack = new StringHttpResponseHandler(true) {
        
        @Override
        public void onSuccess(String content) {
            Log.v(TAG, "onSuccess, content:" + content);

            try {
                Gson json = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type at runtime; a
                // plain class literal would lose it to erasure.
                BluedEntityA<BluedMyFollowList> entityA = json.fromJson(content, new TypeToken<BluedEntityA<BluedMyFollowList>>(){}.getType());
                if (BluedHttpUtils.judgeResponseCode(entityA.code, entityA.message)) {
                    if (entityA.data != null && entityA.data.size() > 0) {
                    	
                    	ll_nodata_follows.setVisibility(View.GONE);
                    	
                    	// A full page (10 of 10) may have more after it; a short one (say 7) means
                    	// the end.
                    	if (entityA.data.size() >= size) {
                            isHashData = true;
                            pullRefresh.showAutoLoadMore();
                        } else {
                            isHashData = false;
                            pullRefresh.hideAutoLoadMore();
                        }

                        // Page 1 replaces the existing rows instead of appending to them.
                        if (page == 1) {
                            bluedMyFollowList.clear();
                        }

                        bluedMyFollowList.addAll(entityA.data);
                        
                        // The loop covers the whole list, not only the new page, so rows from
                        // earlier pages go through the height and weight formatters again on each
                        // append.
                        for(int i=0; i<bluedMyFollowList.size(); i++){
                            bluedMyFollowList.get(i).setHeight(CommonMethod.getHeightString(bluedMyFollowList.get(i).getHeight(), BlueAppLocal.getDefault(), false));
                            bluedMyFollowList.get(i).setWeight(CommonMethod.getWeightString(bluedMyFollowList.get(i).getWeight(),BlueAppLocal.getDefault(),false));
                       }

                        inviteFrConcernAdapter.notifyDataSetChanged();
                    } else {
                        if (page == 1) {
                            bluedMyFollowList.clear();
                            inviteFrConcernAdapter.notifyDataSetChanged();
                        }
                        // Steps back so the next load-more asks for the same page again.
                        if (page != 1) {
                            page--;
                        }
                        
                        pullRefresh.hideAutoLoadMore();
                        
                        // The list is hidden and the no-data layout is shown only when nothing at
                        // all has been loaded.
                        if (bluedMyFollowList.size() == 0) {
                           pullRefresh.setVisibility(View.GONE);
                           ll_nodata_follows.setVisibility(View.VISIBLE);
                        }
                        
                    }

                }
            } catch (Exception e) {
                // Parse or UI errors are printed and swallowed, so the list keeps its previous
                // contents.
                e.printStackTrace();
            }
        }
 
        @Override
        public void onFailure(Throwable error, int status, String content) {
            super.onFailure(error, status, content);
            Log.v(TAG, "onFailure, error:" + error);
            // A failed later page was never loaded. Stepping back lets a retry request it again.
            if (page != 1) {
                page--;
            }
            BluedHttpUtils.judgeResponse(error, status, content);
        }
        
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
        // Unregisters so the singleton stops calling this fragment once it is detached.
        CommonTitleDoubleClickObserver.getInstance().unRegistorObserver(this);
        super.onDetach();
    }


    @Override
    public void notifyConfigUpdate() {
        lv_concern_list.smoothScrollToPosition(0);
    }
 
}

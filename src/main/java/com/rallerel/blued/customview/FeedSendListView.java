/*
 * A ListView that fills itself from its own FeedSendAdapter and refreshes it whenever the shared
 * FeedRefreshObserver reports a feed state change. It listens only while it is attached to a
 * window. When the state is 2, it can also hand the reported feed to a HotFeedListAdapter supplied
 * through setData. Its onMeasure gives the list an effectively unbounded height limit.
 */
package com.rallerel.blued.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.bramevo.android.utils.AppInfo;
import com.rallerel.blued.BluedConstant;
import com.rallerel.blued.ui.feed.adapter.FeedSendAdapter;
import com.rallerel.blued.ui.feed.adapter.HotFeedListAdapter;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.find.observer.FeedRefreshObserver;

public class FeedSendListView extends ListView implements FeedRefreshObserver.IFeedRefreshObserver {

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering on attach and unregistering on detach means the observer holds this view
		// only while it is on screen.
		FeedRefreshObserver.getInstance().registorObserver(this);
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		FeedRefreshObserver.getInstance().unRegistorObserver(this);
	}
	private FeedSendAdapter mSendAdapter;
	private int mCurrent;
	private HotFeedListAdapter mHotFeedListAdapter;
	public FeedSendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mContext must be assigned before init(), because init() reads it to build the adapter.
		mContext = context;
		init();
	}

	public FeedSendListView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public FeedSendListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private Context mContext;
	private void init() {

		mSendAdapter = new FeedSendAdapter(mContext);
		setAdapter(mSendAdapter);
	}
	/**
	 * State 2 inserts a feed only after this has been called with a non-null adapter; until then
	 * mHotFeedListAdapter stays null.
	 */
	public void setData(HotFeedListAdapter adapter, int current){
		mHotFeedListAdapter = adapter;
		mCurrent = current;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size is shifted down to fit the
		// remaining 30 bits. AT_MOST with this huge size lets the ListView measure all rows at
		// full height.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	private void notifySendFeedAdapter(){
		
		if(mSendAdapter != null ){
			// Posting makes notifyDataSetChanged run on the handler's thread, whatever thread
			// notifyUpdate is called on.
			AppInfo.getUIHandler().post(new Runnable() {
				
				@Override
				public void run() {
					mSendAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void notifyUpdate(final BluedIngSelfFeed feedModel, int feedState) {
		
		// States 0, 1, 3 and 4 only refresh the send list; 2 also feeds the hot list; any other
		// value does nothing.
		switch(feedState){
		
		case 0:
			notifySendFeedAdapter();
			break;
			
		case 1:
			notifySendFeedAdapter();
			break;
			
		case 2:
			
			// The null checks run now, but mCurrent is read when the runnable runs, so a setData
			// call in between decides the outcome.
			if(mHotFeedListAdapter != null && feedModel != null){
				AppInfo.getUIHandler().post(new Runnable() {
					
					@Override
					public void run() {
						// only the attention list takes the sent feed
						if(mCurrent == BluedConstant.Attention) {
							mHotFeedListAdapter.addFeed(feedModel);
							mHotFeedListAdapter.notifyDataSetChanged();
						}
					}
				});
			}
			
			notifySendFeedAdapter();
			
			break;
			
			
			
		case 3:
			notifySendFeedAdapter();
			
			break;
				
		case 4:
			notifySendFeedAdapter();
			
			break;
			
		default:
			break;
		
		}
	
		
	}

}

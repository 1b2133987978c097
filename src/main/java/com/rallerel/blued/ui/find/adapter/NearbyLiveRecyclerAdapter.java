/*
 * Binds nearby users who are live into avatar tiles; the quick-adapter base class calls convert
 * once per bound item. Each tile gets a left margin only at position 0, a frame chosen by
 * live_type, and a click that builds a playlist from every loaded item and opens the tapped user's
 * live. The first bind of each item posts a show log on PostLogThreadPool and marks the item so
 * later binds skip it.
 */
package com.rallerel.blued.ui.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallerel.blued.R;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.feed.thread.PostLogThreadPool;
import com.rallerel.blued.ui.find.model.UserFindResult;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.utils.CommonMethod;

import java.util.ArrayList;
import java.util.List;

public class NearbyLiveRecyclerAdapter extends BaseQuickAdapter<UserFindResult,BaseViewHolder> {
    public Context context;
    /**
     * One set of load options is shared by every tile's avatar load.
     */
    public LoadOptions options;

    public NearbyLiveRecyclerAdapter(Context context) {
        super(R.layout.item_nearby_live_recycler_view,new ArrayList<UserFindResult>());
        this.context = context;
        int icon = AppInfo.screenWidth;
        options = new LoadOptions();
        options.animationForAsync = false;
        options.defaultImageResId = R.drawable.user_bg_round;
        options.imageOnFail = R.drawable.user_bg_round;
        // Half the screen width on each side; a 1080 px wide screen asks for 540 x 540.
        options.setSize(icon >> 1,
                icon >> 1);
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserFindResult item) {
        if (null==helper){
            return;
        }

        FrameLayout frameLayout= ((FrameLayout) helper.getView(R.id.fl_main));
        // The cast holds only when fl_main is the item's root view, the one RecyclerView sets
        // params on.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams )frameLayout.getLayoutParams();
        // Both branches write the margin because holders are recycled: one bound at position 0 and
        // reused elsewhere would otherwise keep the 5 dp margin.
        if (helper.getLayoutPosition()==0){
            params.leftMargin=  DensityUtils.dip2px(context, 5);
            frameLayout.setLayoutParams(params);
        }else{
            params.leftMargin=  DensityUtils.dip2px(context, 0);
            frameLayout.setLayoutParams(params);
        }
        RoundedImageView img_head=((RoundedImageView) helper.getView(R.id.img_head));
        img_head.loadImage(item.avatar, options, null);
        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InstantLog.logEventWithType("nearby_model", 0);
                // Built at click time from mData, so the list reflects the items loaded then; each
                // entry pairs the live id as a string with its item.
                List<BluedLiveListData> blueList = new ArrayList<>();
                for (int i = 0; i < mData.size(); i++) {
                    blueList.add(new BluedLiveListData(mData.get(i).live + "", mData.get(i)));
                }

                CommonMethod.startPlayingLiveWithList(context, item, item.live, item.source, blueList);

            }
        });

        ImageView img_live_frame = ((ImageView) helper.getView(R.id.img_live_frame));
        // live_type 1 gets the game frame; any other value gets the default frame.
        if (item.live_type==1) {
            img_live_frame.setImageResource(R.drawable.frame_nearby_live_head_game);
        } else {
            img_live_frame.setImageResource(R.drawable.frame_nearby_live_head);
        }

        // 每个直播间只上报一次展示
        if (!item.isShowUrlVisited) {
            // The log call runs on the pool, not during binding.
            PostLogThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    InstantLog.logLiveShow(0, item.uid, item.live + "", item.source);

                }
            });
            // Set as soon as the task is queued, not when it runs, so a rebind before the log
            // finishes does not queue a second one.
            item.isShowUrlVisited = true;
        }
    }
}

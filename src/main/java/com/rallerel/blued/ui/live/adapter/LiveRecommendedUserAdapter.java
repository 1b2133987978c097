/*
 * Shows recommended users in a RecyclerView, one card per user with avatar, live badge, distance,
 * age/height/weight, verification and role icons, and a close button. Callers fill it through
 * setFeedItems or addFeedItems, which drop repeated uids using mList and mSet together and then
 * refresh the list. Tapping an avatar logs a click and opens that user's profile. Tapping close
 * logs the close, reports it to the server and removes the card, and it notifies FindDataObserver
 * when the last card goes. fromType picks the log event names and the profile source tag, and
 * binding the final row asks the optional RunningOutOfDataListener for more.
 */
package com.rallerel.blued.ui.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.similarity.view.PauseOnScrollListener;
import com.bramevo.android.utils.BlueAppLocal;
import com.rallerel.blued.R;
import com.rallerel.blued.http.CommonHttpUtils;
import com.rallerel.blued.ui.find.model.UserFindResult;
import com.rallerel.blued.ui.find.observer.FindDataObserver;
import com.rallerel.blued.ui.live.model.LiveAnchorModel;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.StringDealwith;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LiveRecommendedUserAdapter extends RecyclerView.Adapter<LiveRecommendedUserAdapter.MyViewHolder> {

    private RecyclerView recyclerView;
    private RunningOutOfDataListener onRunningOutOfDataListener;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private PauseOnScrollListener pauseOnScrollListener;
    LoadOptions mOptions;
    /**
     * Public and not final, so outside code can read or replace it; getItemCount treats a null
     * list as empty, but binding and the close handler assume it is non-null.
     */
    public List<UserFindResult> mList = new ArrayList<>();
    /**
     * Holds the uid of every item added since the last setFeedItems, including items closed later,
     * so addFeedItems will not bring back a closed user until the list is reset.
     */
    private HashSet<String> mSet = new HashSet<>();
    /**
     * Read by both click handlers; a value outside 0 to 3 means an avatar tap opens nothing and a
     * close sends no log event, though the close is still reported to the server and the row is
     * still removed.
     */
    private int fromType = 0; // 0:直播推荐  1:feed关注推荐  2、3:路过推荐

    public LiveRecommendedUserAdapter(Context context, RecyclerView recyclerView, int fromType) {
        this.mContext = context;
        this.recyclerView = recyclerView;
        this.fromType = fromType;
        this.layoutInflater = LayoutInflater.from(this.mContext);
        pauseOnScrollListener = new PauseOnScrollListener(false, true);
        // Translates each RecyclerView scroll state into the matching AbsListView constant so
        // PauseOnScrollListener can be driven by RecyclerView scrolling; an unknown state stays 0,
        // the AbsListView idle value.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int scrollStateCur = 0;
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        scrollStateCur = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        scrollStateCur = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        scrollStateCur = AbsListView.OnScrollListener.SCROLL_STATE_FLING;
                        break;
                }
                // No AbsListView exists here, so only the translated state is passed on.
                pauseOnScrollListener.onScrollStateChanged(null, scrollStateCur);
            }
        });
        // One options object, sized from the two dimension resources and using the default square
        // head as both default and failure image, is shared by every avatar load.
        mOptions = new LoadOptions();
        mOptions.setSize((int) mContext.getResources().getDimension(R.dimen.live_recommend_icon_width), (int) mContext.getResources().getDimension(R.dimen.live_recommend_icon_hight));
        mOptions.defaultImageResId = R.drawable.default_square_head;
        mOptions.imageOnFail = R.drawable.default_square_head;
    }


    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.item_live_recommend, null);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The position is captured at bind time and is used only while binding this holder.
        final UserFindResult recommendModel = mList.get(position);
        /**
         * 头像部分
         */
        holder.imgUserhead.loadImage(recommendModel.avatar, mOptions, null);
        int livetype = 0;
        try {
            livetype = recommendModel.live;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any live value other than 0 shows the badge; INVISIBLE rather than GONE keeps its space
        // in the layout.
        if (livetype == 0) {
            holder.imgLiving.setVisibility(View.INVISIBLE);
        } else {
            holder.imgLiving.setVisibility(View.VISIBLE);
        }
        /**
         * 距离部分
         */
        if (StringDealwith.isEmpty(recommendModel.distance)) {
            // Writes the default back into the model, so later binds and the distance formatter
            // see "0" instead of an empty value.
            recommendModel.distance = "0";
        }
        holder.tvDistance.setText(CommonMethod.getDistanceString(recommendModel.distance, BlueAppLocal.getDefault(), true));
        /**
         * 资料部分
         */
        holder.tvBasicInfo.setText(recommendModel.age + "/" + recommendModel.height
                + "/" + recommendModel.weight);

        /**
         * 认证图标部分
         */
        CommonMethod.setVerifyImg(holder.imgVerify, recommendModel.vbadge, 3);
        /**
         * 角色部分
         */

        if ("0.5".equals(recommendModel.role)) {
            // Role strings are matched exactly, so a value such as "1.0", an empty string or null
            // falls through to the generic icon.
            holder.imgRole.setImageResource(R.drawable.icon_userinfo_role_5);
        } else if ("1".equals(recommendModel.role)) {
            holder.imgRole.setImageResource(R.drawable.icon_userinfo_role_1);
        } else if ("0".equals(recommendModel.role)) {
            holder.imgRole.setImageResource(R.drawable.icon_userinfo_role_0);
        } else {
            holder.imgRole.setImageResource(R.drawable.icon_userinfo_role_other);
        }
        /**
         * 事件部分
         */
        holder.imgUserhead.setTag(position);
        holder.tvDistance.setTag(position);
        holder.imgLiving.setTag(position);

        // Each bind sets a new listener holding this bind's model, so a recycled holder rebound to
        // another user opens the new user's profile.
        holder.imgUserhead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recommendModel != null) {
                    String uid = recommendModel.uid;
                    String avatar = recommendModel.avatar;
                    String name = recommendModel.name;
                    String vbadge = recommendModel.vbadge;
                    LiveAnchorModel model = new LiveAnchorModel(uid, avatar, name, vbadge);
                    // Each branch logs a click event with the target uid, then opens the profile
                    // with its source tag and the avatar as the transition view; live 1 passes
                    // true and live 0 passes false.
                    switch (fromType){
                        case 0:
                            CommonHttpUtils.postLiveLogViaServiceWithTargetUid("click_live_rec",uid);
                            UserInfoFragment.showWithTransition(mContext, model, "live_rec", recommendModel.live > 0 ? true : false, holder.imgUserhead);
                            break;
                        case 1:
                            CommonHttpUtils.postLiveLogViaServiceWithTargetUid("click_recnum_feed_guide",uid);
                            UserInfoFragment.showWithTransition(mContext, model, "feed_followed_rec", recommendModel.live > 0 ? true : false, holder.imgUserhead);
                            break;
                        case 2:
                        case 3:
                            CommonHttpUtils.postLiveLogViaServiceWithTargetUid("click_passby_rec",uid);
                            UserInfoFragment.showWithTransition(mContext, model, "passbyrow_rec", recommendModel.live > 0 ? true : false, holder.imgUserhead);
                            break;
                    }
                }
            }
        });
        // 移除
        holder.imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the model up again because earlier removals shift indices; -1 means the
                // row is already gone, so a second tap on a closing card does nothing.
                final int index = mList.indexOf(recommendModel);
                if (index < 0) {
                    return;
                }
                // Checked before removal: a size of 1 means this close empties the list, so the
                // observer is told once for the last card.
                if (mList.size() == 1) {
                    FindDataObserver.getInstance().notifyCloseRecommendUser();
                }

                switch (fromType) {
                    case 0:
                        CommonHttpUtils.postLiveLogViaServiceWithTargetUid("close_live_rec", recommendModel.uid);
                        break;
                    case 1:
                        CommonHttpUtils.postLiveLogViaServiceWithTargetUid("close_recnum_feed_guide", recommendModel.uid);
                        break;
                    case 2:
                    case 3:
                        CommonHttpUtils.postLiveLogViaServiceWithTargetUid("close_passby_rec", recommendModel.uid);
                        break;
                }
                CommonHttpUtils.closeRecommendUser(recommendModel.uid, fromType);
                // Removes by the item's current index in the list, not the bind-time position.
                mList.remove(index);
                notifyItemRemoved(index);
                /**
                 * 延迟后刷新整个列表
                 */
                holder.imgClose.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 420 ms after notifyItemRemoved, leaving time for the removal
                        // animation before every row is rebound, which renews the bind-time
                        // positions in the tags and the last-row check below.
                        notifyDataSetChanged();
                    }
                }, 420);
            }
        });
        // Fires whenever the last row binds, including rebinds after notifyDataSetChanged; with 10
        // items, binding position 9 calls the listener, so it can be called more than once for the
        // same data.
        if (onRunningOutOfDataListener != null && position == getItemCount() - 1) {
            onRunningOutOfDataListener.onRunningOutOfData();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView imgUserhead;// 头像
        View imgLiving;//正在直播标记
        TextView tvDistance;//距离
        ImageView imgClose;//关闭按钮
        ImageView imgVerify;//认证图标
        ImageView imgRole;//角色图标
        TextView tvBasicInfo;//基本资料

        public MyViewHolder(View view) {
            super(view);
            imgUserhead = (RoundedImageView) view.findViewById(R.id.tv_live_follow_head);
            imgLiving = view.findViewById(R.id.img_living);
            tvDistance = (TextView) view.findViewById(R.id.tv_distance);
            imgClose = (ImageView) view.findViewById(R.id.img_close);
            imgVerify = (ImageView) view.findViewById(R.id.img_verify);
            imgRole = (ImageView) view.findViewById(R.id.img_role);
            tvBasicInfo = (TextView) view.findViewById(R.id.tv_basic_info);
        }
    }

    /**
     * Clears the uid set together with the list, so the new batch is deduplicated only within
     * itself and users closed earlier can appear again.
     */
    public void setFeedItems(List<UserFindResult> items) {
        mSet.clear();
        mList.clear();
        addFeedItems(items);
    }

    public void addFeedItems(List<UserFindResult> items) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                UserFindResult data = items.get(i);
                // Keeps the first item for each uid: with A and B already shown, adding B and C
                // appends only C.
                if (!mSet.contains(data.uid)) {
                    mList.add(data);
                    mSet.add(data.uid);
                }
            }
        }
        // Refreshes the whole list even when items is null, empty or all duplicates.
        notifyDataSetChanged();
    }

    /**
     * Called from onBindViewHolder when the last row binds, so the owner can fetch more users.
     */
    public interface RunningOutOfDataListener {
        void onRunningOutOfData();
    }

    /**
     * Passing null turns off the last-row callback.
     */
    public void setOnRunningOutOfDataListener(RunningOutOfDataListener dataListener) {
        onRunningOutOfDataListener = dataListener;
    }
}

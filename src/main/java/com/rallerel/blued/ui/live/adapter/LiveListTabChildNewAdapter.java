/*
 * Binds a two-column RecyclerView grid of live streams through BaseMultiItemQuickAdapter, with
 * user cells and game cells. setNewData and addUniqueData deduplicate streams by lid into
 * liveList, which grows across calls until setNewData resets it. The list cleared at the start of
 * addUniqueData is then refilled from the whole of liveList with LiveListDataUtils.toDisplayList.
 * convert sends each holder to convertUserItem or convertGameItem, which size the cell to half the
 * portrait screen width, fill the cover, text, counts and badges, wire taps, and post one show log
 * per stream object.
 */
package com.rallerel.blued.ui.live.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.bramevo.android.utils.AppInfo;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallerel.blued.R;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.feed.thread.PostLogThreadPool;
import com.rallerel.blued.ui.live.fragment.PlayingOnliveFragment;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.LiveAnchorModel;
import com.rallerel.blued.ui.live.model.LiveHotListDiversion;
import com.rallerel.blued.ui.live.tools.LiveListDataUtils;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.ui.web.WebViewShowInfoFragment;
import com.rallerel.blued.utils.CommonMethod;

import java.util.ArrayList;
import java.util.List;

public class LiveListTabChildNewAdapter extends BaseMultiItemQuickAdapter<BluedLiveListData, BaseViewHolder> {
    private Context context;

    private LoadOptions loadOptions;

    /**
     * Every stream accepted so far, with no repeated lid; the player receives the whole list on a
     * tap.
     */
    private List<BluedLiveListData> liveList = new ArrayList<BluedLiveListData>();

    /**
     * lids already in liveList, used to reject repeats.
     */
    private List<String> lids = new ArrayList<String>();
    //动态的改变布局每个item的宽高
    private int itemWidth;

    /**
     * The base class gets no data here; content arrives through setNewData or addUniqueData.
     */
    protected LiveListTabChildNewAdapter(Context context) {
        super(null);
        this.context = context;
        loadOptions = new LoadOptions();
        // Covers show live_list_item_default_bg while loading and on failure.
        loadOptions.imageOnFail = R.drawable.live_list_item_default_bg;
        loadOptions.defaultImageResId = R.drawable.live_list_item_default_bg;
        // Two cells a row, as in the live tabs' two-column grid.
        itemWidth = AppInfo.screenWidthForPortrait / 2;
    }

    /**
     * Resets the accepted streams and their lids, then adds data as a fresh batch. The base
     * implementation is not called; addUniqueData rebuilds what is shown.
     */
    @Override
    public void setNewData(List<BluedLiveListData> data) {
        lids.clear();
        liveList.clear();
        addUniqueData(data);
    }

    /**
     * Appends, in order, streams whose lid is non-empty and not yet accepted; with a and b
     * accepted, a batch of [b, c] adds only c. A null batch adds nothing. The list cleared first
     * is then refilled from all of liveList through LiveListDataUtils.toDisplayList with false,
     * not from this batch alone.
     */
    public void addUniqueData(List<BluedLiveListData> moreData) {
        k.clear();
        if (null != moreData) {
            for (int j = 0; j < moreData.size(); j++) {
                if (!TextUtils.isEmpty(moreData.get(j).lid)) {
                    if (!lids.contains(moreData.get(j).lid)) {
                        lids.add(moreData.get(j).lid);
                        liveList.add(moreData.get(j));
                    }
                }
            }
        }

        k.addAll(LiveListDataUtils.toDisplayList(liveList, false));
        e();
    }

    @Override
    protected void convert(BaseViewHolder holder, BluedLiveListData item) {
        // A null holder is ignored. Value 0 binds a user cell and 6 a game cell; any other value
        // binds nothing.
        if (null != holder) {
            switch (holder.h()) {
                case 0:
                    convertUserItem(holder, item);
                    break;
                case 6:
                    convertGameItem(holder, item);
                    break;
            }
        }

    }

    /**
     * Game cell: the width is half the portrait screen and the bottom margin is 3dp in pixels,
     * while the height stays as the layout defines it.
     */
    private void convertGameItem(BaseViewHolder holder, BluedLiveListData item) {
        LinearLayout live_game_layout = (LinearLayout) holder.d(R.id.live_game_layout);
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) live_game_layout.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.bottomMargin = DensityUtils.dip2px(context, 3.0f);
        live_game_layout.setLayoutParams(layoutParams);
        AutoAttachRecyclingImageView aariv_cover = (AutoAttachRecyclingImageView) holder.d(R.id.aariv_cover);
        ImageView iv_mark_screen_horizontal = (ImageView) holder.d(R.id.iv_mark_screen_horizontal);
        TextView tv_audience_count = (TextView) holder.d(R.id.tv_audience_count);
        TextView tv_live_description = (TextView) holder.d(R.id.tv_live_description);
        TextView tv_username = (TextView) holder.d(R.id.tv_username);
        ImageView iv_icon_grab_reward = (ImageView) holder.d(R.id.grab_reward_icon);
        ImageView iv_icon_audience_count = (ImageView) holder.d(R.id.iv_icon_audience_count);
        ImageView iv_icon_live = (ImageView) holder.d(R.id.iv_icon_live);
        FrameLayout aariv_cover_layout = (FrameLayout) holder.d(R.id.aariv_cover_layout);
        TextView tv_game_name = (TextView) holder.d(R.id.tv_game_name);
        LinearLayout ll_live_item_info = (LinearLayout) holder.d(R.id.ll_live_item_info);
        tv_game_name.setText(!TextUtils.isEmpty(item.game_name) ? item.game_name : "");
        // The description falls back from the title to the anchor name plus the localized
        // is-living label, then to empty text when there is no anchor either.
        if (!TextUtils.isEmpty(item.title)) {
            tv_live_description.setText(item.title);
        } else if (item.anchor != null) {
            tv_live_description.setText(item.anchor.name + " " + context.getString(R.string.liveVideo_followingHost_label_isLiving));
        } else {
            tv_live_description.setText("");
        }
        // Only hb sets the reward icon on game cells.
        if (item.hb > 0) {
            iv_icon_grab_reward.setVisibility(View.VISIBLE);
        } else {
            iv_icon_grab_reward.setVisibility(View.GONE);
        }
        aariv_cover.loadImage(item.pic_url, loadOptions, null);
        // A non-empty realtime_count is parsed with Long.valueOf and shortened by
        // CommonMethod.formatNumberShort; an empty one clears the text.
        if (!TextUtils.isEmpty(item.realtime_count)) {
            tv_audience_count.setText(CommonMethod.formatNumberShort(Long.valueOf(item.realtime_count)));
        } else {
            tv_audience_count.setText("");
        }

        // With an anchor, a tap on the cell opens the player with the live_list_hot tag and the
        // full liveList, and a tap on the info row opens the profile. All values are captured in
        // final locals at bind time.
        if (item.anchor != null) {
            final int screenPattern = item.screen_pattern;
            final String avatar = item.anchor.avatar;
            final String picUrl = item.pic_url;
            final String lid = item.lid;
            final LiveAnchorModel anchorModel = new LiveAnchorModel(item.uid, avatar, item.anchor.name, item.anchor.vbadge);
            anchorModel.live_play = item.live_play;
            live_game_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlayingOnliveFragment.show(context, (short) 4, Long.parseLong(lid), anchorModel, "live_list_hot", screenPattern, picUrl, loadOptions, liveList);
                }
            });
            final String uid = item.uid;
            ll_live_item_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoFragment.startUserInfoByUid(context, uid, "");
                }
            });
            if (!TextUtils.isEmpty(item.anchor.name)) {
                tv_username.setText(item.anchor.name);
            } else {
                tv_username.setText("");
            }
        }

        // The show log is queued once per stream object, and the flag is set right after queuing.
        final BluedLiveListData data = item;
        if (!data.isShowUrlVisited) {
            PostLogThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    InstantLog.logLiveShow(1, data.uid, data.lid, "");
                }
            });
            data.isShowUrlVisited = true;
        }
    }

    /**
     * User cell: square at half the portrait screen width with a 3dp bottom margin. A stream with
     * hot_diversion is drawn as a promotional card instead of a live stream.
     */
    private void convertUserItem(BaseViewHolder holder, BluedLiveListData item) {
        LinearLayout live_user_layout = (LinearLayout) holder.d(R.id.live_user_layout);
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) live_user_layout.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;
        layoutParams.bottomMargin = DensityUtils.dip2px(context, 3.0f);
        live_user_layout.setLayoutParams(layoutParams);
        AutoAttachRecyclingImageView aariv_cover = (AutoAttachRecyclingImageView) holder.d(R.id.aariv_cover);
        ImageView iv_mark_screen_horizontal = (ImageView) holder.d(R.id.iv_mark_screen_horizontal);
        TextView tv_audience_count = (TextView) holder.d(R.id.tv_audience_count);
        TextView tv_live_description = (TextView) holder.d(R.id.tv_live_description);
        TextView tv_username = (TextView) holder.d(R.id.tv_username);
        ImageView iv_icon_grab_reward = (ImageView) holder.d(R.id.grab_reward_icon);

        ImageView iv_icon_audience_count = (ImageView) holder.d(R.id.iv_icon_audience_count);
        ImageView iv_icon_live = (ImageView) holder.d(R.id.iv_icon_live);

        LiveHotListDiversion hotListDiversion = item.hot_diversion;
        // The diversion card takes its cover and name from hot_diversion, and a cover tap opens
        // its link in the web view. The live and audience icons are hidden and the cell gets no
        // tap target. Diversion cards are never show-logged.
        if (hotListDiversion != null) {
            // 设置分流图片
            aariv_cover.loadImage(hotListDiversion.pic, loadOptions, null);
            tv_username.setText(hotListDiversion.title);
            final LiveHotListDiversion diversion = hotListDiversion;

            aariv_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.v("drb", "aarivCover show = " + diversion.link);
                    WebViewShowInfoFragment.show(context, diversion.link, 9);
                }
            });
            iv_icon_live.setVisibility(View.GONE);
            iv_icon_audience_count.setVisibility(View.GONE);
            tv_audience_count.setVisibility(View.GONE);
            iv_icon_grab_reward.setVisibility(View.GONE);
            live_user_layout.setOnClickListener(null);
        } else {
            // These views are restored because the holder may last have shown a diversion card.
            // setOnClickListener(null) leaves the cover clickable, so setClickable(false) is
            // needed for cover taps to reach live_user_layout's listener.
            iv_icon_live.setVisibility(View.VISIBLE);
            iv_icon_audience_count.setVisibility(View.VISIBLE);
            tv_audience_count.setVisibility(View.VISIBLE);
            aariv_cover.setOnClickListener(null);
            aariv_cover.setClickable(false);

            if (item.hb > 0) {
                iv_icon_grab_reward.setVisibility(View.VISIBLE);
            } else {
                iv_icon_grab_reward.setVisibility(View.GONE);
            }
            // 抢红包，PK标识
            if (item.hb > 0) {
                iv_icon_grab_reward.setVisibility(View.VISIBLE);
                iv_icon_grab_reward.setImageResource(R.drawable.live_list_grab_reward_icon);
            } else if (item.pk > 0) {
                iv_icon_grab_reward.setVisibility(View.VISIBLE);
                iv_icon_grab_reward.setImageResource(R.drawable.live_list_pk_label);
            } else {
                iv_icon_grab_reward.setVisibility(View.GONE);
            }
            aariv_cover.loadImage(item.pic_url, loadOptions, null);
            // The count follows the same parsing rule as game cells.
            if (!TextUtils.isEmpty(item.realtime_count)) {
                tv_audience_count.setText(CommonMethod.formatNumberShort(Long.valueOf(item.realtime_count)));
            } else {
                tv_audience_count.setText("");
            }

            // A tap anywhere on the cell opens the player for this stream with the full liveList.
            if (item.anchor != null) {
                final int screenPattern = item.screen_pattern;
                final String avatar = item.anchor.avatar;
                final String picUrl = item.pic_url;
                final String lid = item.lid;
                final LiveAnchorModel anchorModel = new LiveAnchorModel(item.uid, avatar, item.anchor.name, item.anchor.vbadge);
                anchorModel.live_play = item.live_play;
                live_user_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayingOnliveFragment.show(context, (short) 4, Long.parseLong(lid), anchorModel, "live_list_hot", screenPattern, picUrl, loadOptions, liveList);
                    }
                });
                if (!TextUtils.isEmpty(item.anchor.name)) {
                    tv_username.setText(item.anchor.name);
                } else {
                    tv_username.setText("");
                }
            }

            // The show log fires once per stream object, as for game cells.
            final BluedLiveListData data = item;
            if (!data.isShowUrlVisited) {
                PostLogThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        InstantLog.logLiveShow(1, data.uid, data.lid, "");
                    }
                });
                data.isShowUrlVisited = true;
            }
        }
    }
}

/*
 * Binds a ListView in which each row shows two live streams side by side, a left cell and a right
 * cell. Incoming streams are deduplicated by lid into liveList, which grows across calls until
 * replaceData resets it. The whole of liveList is then regrouped into rows with
 * LiveListDataUtils.groupByRow and written into the caller-supplied groupedData, which getCount
 * and getView read. getView uses a ViewHolder that caches both cells' views in parallel two-entry
 * lists, fills each cell from its stream, wires taps to the profile page or the player, and posts
 * one show log per stream object.
 */
package com.rallerel.blued.ui.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.core.BlueAppLocal;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.bramevo.android.similarity.utils.DensityUtils;
import com.rallerel.blued.R;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.feed.thread.PostLogThreadPool;
import com.rallerel.blued.ui.live.fragment.PlayingOnliveFragment;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.LiveAnchorModel;
import com.rallerel.blued.ui.live.tools.LiveListDataUtils;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.utils.BluedCommonUtils;
import com.rallerel.blued.utils.CommonMethod;

import java.util.ArrayList;
import java.util.List;

public class LiveListTabAdapter extends BaseAdapter {

    private Context context;
    /**
     * Row groups on screen; this is the same list object the caller passed in, cleared and
     * refilled in place by rebuildGroups, so the caller sees every change.
     */
    private List<List<BluedLiveListData>> groupedData;
    private String sourceTag;
    /**
     * Fixed for the adapter's lifetime, so every row takes the same branch; value 1 gives each
     * cell a 100dp cover with a game name and never shows the landscape mark.
     */
    private int layoutType;
    private LoadOptions coverOptions;
    private LoadOptions badgeOptions;
    /**
     * Holder of the row being bound; getView overwrites it on every call, so it only means
     * something inside that call.
     */
    private ViewHolder viewHolder;
    private LayoutInflater inflater;

    /**
     * Every stream accepted so far, in arrival order with no repeated lid; rows are built from it,
     * and the player receives it on a tap.
     */
    private List<BluedLiveListData> liveList;
    private List<String> lids;

    public LiveListTabAdapter(Context context, List<List<BluedLiveListData>> groupedData, String sourceTag, int layoutType) {
        this.context = context;
        this.groupedData = groupedData;
        this.sourceTag = sourceTag;
        this.layoutType = layoutType;
        inflater = LayoutInflater.from(this.context);
        liveList = new ArrayList<>();
        lids = new ArrayList<>();

        // covers
        coverOptions = new LoadOptions();
        // Covers show the same live_bg drawable while loading and when loading fails.
        coverOptions.imageOnFail = R.drawable.live_bg;
        coverOptions.defaultImageResId = R.drawable.live_bg;
        badgeOptions = new LoadOptions();
        badgeOptions.imageOnFail = R.drawable.anchor_badge_default;
        badgeOptions.defaultImageResId = R.drawable.anchor_badge_default;
    }

    /**
     * Starts over: the accepted streams, their lids and the rows are all cleared before
     * rebuilding, so a stream seen earlier is accepted again if data holds it. A null data leaves
     * the adapter empty.
     */
    public void replaceData(List<BluedLiveListData> data) {
        liveList.clear();
        lids.clear();
        groupedData.clear();
        rebuildGroups(data);
    }

    /**
     * Appends new streams, then regroups everything. Entries with an empty lid, or with a lid
     * already accepted, are skipped. For example, with a and b accepted and a batch of [b, c,
     * empty], only c is added, liveList becomes [a, b, c], and all three are regrouped. A null
     * batch adds nothing but still regroups and refreshes.
     */
    public void rebuildGroups(List<BluedLiveListData> moreData) {
        // Rows are rebuilt from the full liveList, not only from the new entries, so clearing
        // first keeps old rows from appearing twice.
        groupedData.clear();
        if (moreData != null) {
            for (int j = 0; j < moreData.size(); j++) {
                if (!TextUtils.isEmpty(moreData.get(j).lid)) {
                    if (!lids.contains(moreData.get(j).lid)) {
                        lids.add(moreData.get(j).lid);
                        liveList.add(moreData.get(j));
                    }
                }
            }
        }
        groupedData.addAll(LiveListDataUtils.groupByRow(liveList));
        notifyDataSetChanged();
    }

    /**
     * Returns the live list object itself, so later changes the adapter makes are visible through
     * it.
     */
    public List<List<BluedLiveListData>> getGroupedData() {
        return groupedData;
    }

    @Override
    public int getCount() {
        return groupedData != null ? groupedData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is printed and swallowed, and the view is still returned
        // with whatever was set before the failure.
        try {
            // Recycled rows carry their ViewHolder as the tag; a fresh row inflates
            // item_live_list_user and gets a new holder attached, so later recycling can find it.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_live_list_user, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            if (null != groupedData.get(position)) {
                final List<BluedLiveListData> group = groupedData.get(position);
                // The sticker is hidden on every bind, and the top divider shows only on the first
                // row.
                viewHolder.stickerView.setVisibility(View.GONE);
                if (position == 0) {
                    viewHolder.headerDivider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.headerDivider.setVisibility(View.GONE);
                }
                // Binds both cells, k 0 for the left and k 1 for the right, matching the order of
                // the holder's lists; each group is expected to hold at least two streams.
                for (int k = 0; k < 2; k++) {
                    // 横屏标记
                    if (group.get(k).screen_pattern == 1 && layoutType != 1) {
                        if (BlueAppLocal.isZh()) {
                            if (BluedCommonUtils.isChineseLocale()) {
                                viewHolder.horizontalMarks.get(k).setImageResource(R.drawable.icon_live_list_horizontal_screen);
                            } else {
                                viewHolder.horizontalMarks.get(k).setImageResource(R.drawable.icon_live_list_horizontal_screen_zhr);
                            }
                        } else {
                            viewHolder.horizontalMarks.get(k).setImageResource(R.drawable.icon_live_list_horizontal_screen_en);
                        }
                        viewHolder.horizontalMarks.get(k).setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.horizontalMarks.get(k).setVisibility(View.GONE);
                    }

                    // 置顶卡数量
                    if (group.get(k).top_card > 0) {
                        viewHolder.topCardLayouts.get(k).setVisibility(View.VISIBLE);
                        viewHolder.topCardCounts.get(k).setText(String.valueOf(group.get(k).top_card));
                    } else {
                        viewHolder.topCardLayouts.get(k).setVisibility(View.GONE);
                    }
                    // 抢红包，PK标识
                    if (group.get(k).hb > 0) {
                        viewHolder.rewardIcons.get(k).setVisibility(View.VISIBLE);
                        viewHolder.rewardIcons.get(k).setImageResource(R.drawable.live_list_grab_reward_icon);
                    } else if (group.get(k).pk > 0) {
                        viewHolder.rewardIcons.get(k).setVisibility(View.VISIBLE);
                        viewHolder.rewardIcons.get(k).setImageResource(R.drawable.live_list_pk_label);
                    } else {
                        viewHolder.rewardIcons.get(k).setVisibility(View.GONE);
                    }
                    // 主播信息
                    if (group.get(k).anchor != null) {
                        final String uid = group.get(k).uid;
                        viewHolder.infoLayouts.get(k).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserInfoFragment.startUserInfoByUid(context, uid, "");
                            }
                        });

                        if (!TextUtils.isEmpty(group.get(k).title)) {
                            viewHolder.descriptions.get(k).setText(group.get(k).title);
                        } else {
                            // With no title, the text falls back to the anchor name followed by
                            // the localized is-living label.
                            viewHolder.descriptions.get(k).setText(group.get(k).anchor.name + " " + context.getString(R.string.liveVideo_followingHost_label_isLiving));
                        }
                    } else {
                        viewHolder.infoLayouts.get(k).setOnClickListener(null);
                        viewHolder.descriptions.get(k).setText("");
                    }

                    // Layout 1 sets the cover container to 100dp, converted to pixels for the
                    // screen density, and shows game_name, or empty text when it is empty.
                    if (layoutType == 1) {
                        ViewGroup.LayoutParams param = viewHolder.coverLayouts.get(k).getLayoutParams();
                        param.height = DensityUtils.dip2px(context, 100f);
                        viewHolder.coverLayouts.get(k).setLayoutParams(param);
                        viewHolder.gameNames.get(k).setVisibility(View.VISIBLE);
                        viewHolder.gameNames.get(k).setText(!TextUtils.isEmpty(group.get(k).game_name) ? group.get(k).game_name : "");

                    } else {
                        viewHolder.gameNames.get(k).setVisibility(View.GONE);
                    }
                    viewHolder.covers.get(k).loadImage(group.get(k).pic_url, coverOptions, null);

                    // 观看人数

                    if (group.get(k).realtime_count > 0) {
                        String count = CommonMethod.formatCountString(context, group.get(k).realtime_count);
                        viewHolder.audienceCounts.get(k).setText(count);
                    } else {
                        viewHolder.audienceCounts.get(k).setText("");
                    }

                    // 主播点击监听
                    if (group.get(k).anchor != null) {
                        final int screenPattern = group.get(k).screen_pattern;
                        final String avatar = group.get(k).anchor.avatar;
                        final String picUrl = group.get(k).pic_url;
                        final String lid = group.get(k).lid;
                        final LiveAnchorModel anchorModel =
                                new LiveAnchorModel(group.get(k).uid, avatar, group.get(k).anchor.name,
                                        group.get(k).anchor.vbadge);
                        anchorModel.live_play = group.get(k).live_play;

                        // A cover tap opens the player with lid parsed as a long, the source tag
                        // with the prefix tag_, and the whole accumulated liveList, not only this
                        // row. lid is never empty here because rebuildGroups drops empty lids. The
                        // anchor values are captured in final locals at bind time.
                        viewHolder.covers.get(k).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PlayingOnliveFragment.show(context, (short) 4, Long.parseLong(lid), anchorModel, "tag_" + sourceTag, screenPattern, picUrl, coverOptions, liveList);
                            }
                        });

                        if (!TextUtils.isEmpty(group.get(k).anchor.name)) {
                            viewHolder.userNames.get(k).setText(group.get(k).anchor.name);
                        } else {
                            viewHolder.userNames.get(k).setText("");
                        }
                    } else {
                        // Clearing the tap and the name keeps a recycled cell from opening the
                        // previous stream.
                        viewHolder.covers.get(k).setOnClickListener(null);
                        viewHolder.userNames.get(k).setText("");
                    }

                    // log
                    final BluedLiveListData item = group.get(k);
                    // The isShowUrlVisited flag on the stream object makes the show log fire once
                    // per object, however often the row scrolls back. The log is sent on a
                    // PostLogThreadPool worker, and the flag is set on this thread right after the
                    // task is queued.
                    if (!item.isShowUrlVisited) {
                        PostLogThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                InstantLog.logLiveShow(2, item.uid, item.lid, sourceTag);
                            }
                        });
                        group.get(k).isShowUrlVisited = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * Caches one row's views. Each list holds two entries in the same order, index 0 from
     * cv_live_left and index 1 from cv_live_right, so getView can bind both cells with one index.
     */
    public class ViewHolder {
        private final int[] coverIds = new int[]{R.id.cv_live_left, R.id.cv_live_right};
        private List<AutoAttachRecyclingImageView> covers = new ArrayList<>();
        private List<ViewGroup> coverLayouts = new ArrayList<>();
        private List<ViewGroup> itemLayouts = new ArrayList<>();
        private List<ImageView> horizontalMarks = new ArrayList<>();
        private List<LinearLayout> infoLayouts = new ArrayList<>();
        private List<LinearLayout> topCardLayouts = new ArrayList<>();
        private List<TextView> audienceCounts = new ArrayList<>();
        private List<TextView> descriptions = new ArrayList<>();
        private List<TextView> topCardCounts = new ArrayList<>();
        private List<TextView> userNames = new ArrayList<>();
        private List<TextView> gameNames = new ArrayList<>();
        private List<ImageView> rewardIcons;
        private TextView headerDivider;
        private TextView stickerView;

        public ViewHolder(View convertView) {
            headerDivider = convertView.findViewById(R.id.tv_header_divider);
            stickerView = convertView.findViewById(R.id.tv_live_sticker);
            rewardIcons = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                // Each child view is looked up inside its cell's container, so the same ids in
                // both halves resolve to separate views.
                itemLayouts.add((ViewGroup) convertView.findViewById(coverIds[i]));
                covers.add((AutoAttachRecyclingImageView) itemLayouts.get(i).findViewById(R.id.aariv_cover));
                coverLayouts.add((FrameLayout) itemLayouts.get(i).findViewById(R.id.aariv_cover_layout));
                horizontalMarks.add((ImageView) itemLayouts.get(i).findViewById(R.id.iv_mark_screen_horizontal));
                infoLayouts.add((LinearLayout) itemLayouts.get(i).findViewById(R.id.ll_live_item_info));
                topCardLayouts.add((LinearLayout) itemLayouts.get(i).findViewById(R.id.ll_top_card));
                audienceCounts.add((TextView) itemLayouts.get(i).findViewById(R.id.tv_audience_count));
                descriptions.add((TextView) itemLayouts.get(i).findViewById(R.id.tv_live_description));
                topCardCounts.add((TextView) itemLayouts.get(i).findViewById(R.id.top_card_count));
                userNames.add((TextView) itemLayouts.get(i).findViewById(R.id.tv_username));
                gameNames.add((TextView) itemLayouts.get(i).findViewById(R.id.tv_game_name));
                rewardIcons.add((ImageView) itemLayouts.get(i).findViewById(R.id.grab_reward_icon));
            }
        }

    }
}

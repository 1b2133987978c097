/*
 * Feeds a ListView of live streams laid out in rows of one, two or three cards. updateData drops
 * entries with an empty or already seen lid, keeps the rest in arrival order, and has
 * LiveListDataUtils split them into groups, one group per row. The first entry of each group
 * decides the row type: 0 uses the user layout with two cards, 1 the official layout with one, 2
 * the red layout with three. getView sets the shared itemCount and holder for that type, then
 * calls the type-specific binder followed by bindRowItems. Those binders draw headers, dividers,
 * covers and counts, and wire card taps to a profile, a web page or the live room.
 */
package com.rallerel.blued.ui.live.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.core.BlueAppLocal;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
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
import com.rallerel.blued.utils.BluedCommonUtils;
import com.rallerel.blued.utils.CommonMethod;

import java.util.ArrayList;
import java.util.List;

public class LiveListHotAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holder of the row currently being bound; getView reassigns it on every call and passes it
     * down, so nothing in it carries over from one row to the next.
     */
    private ViewHolder holder;
    /**
     * Rows of the list, each a group of entries; it is the same list object the caller passed in,
     * cleared and refilled in place by updateData and returned as is by getGroupedList.
     */
    private List<List<BluedLiveListData>> groupedList;
    /**
     * Covers fall back to live_bg both while loading and on failure; the same options are also
     * handed to the live room when a cover is tapped.
     */
    private LoadOptions coverOptions;
    private LoadOptions badgeOptions;
    /**
     * Every entry kept since the last replaceData, in arrival order; updateData appends to it, so
     * repeated updates accumulate rather than replace.
     */
    private List<BluedLiveListData> uniqueList;
    /**
     * lids already present in uniqueList, used to reject duplicates; searched linearly with
     * contains on each incoming entry.
     */
    private List<String> seenLids;
    /**
     * Cards in the row being bound: 2 for type 0, 1 for type 1, 3 for type 2. getView sets it
     * before the ViewHolder constructor and the bind methods read it, so that order must be kept.
     */
    private int itemCount;
    private final int maxRowItems = 3;

    public LiveListHotAdapter(Context context, List<List<BluedLiveListData>> groupedList) {
        this.context = context;
        this.groupedList = groupedList;
        inflater = LayoutInflater.from(this.context);
        this.uniqueList = new ArrayList<>();
        this.seenLids = new ArrayList<>();
        coverOptions = new LoadOptions();
        coverOptions.defaultImageResId = R.drawable.live_bg;
        coverOptions.imageOnFail = R.drawable.live_bg;
        badgeOptions = new LoadOptions();
        badgeOptions.defaultImageResId = R.drawable.anchor_badge_default;
        badgeOptions.imageOnFail = R.drawable.anchor_badge_default;
    }

    /**
     * 替换列表
     *
     * @param list
     */
    public void replaceData(List<BluedLiveListData> list) {
        // Clearing both dedupe stores first makes the new list start over; otherwise entries whose
        // lid was seen earlier would be dropped and earlier entries would stay in the list.
        seenLids.clear();
        uniqueList.clear();
        updateData(list);
    }

    /**
     * 更新列表
     *
     * @param list
     */
    public void updateData(List<BluedLiveListData> list) {
        // groupedList is rebuilt from the whole uniqueList each time, so it is emptied first to
        // avoid duplicated rows; a null list still regroups and notifies with the existing
        // entries.
        groupedList.clear();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Entries with a null or empty lid are skipped, as are lids seen before. Example:
                // updateData([a,b]) then updateData([b,c]) leaves uniqueList as [a,b,c], with b
                // added once.
                if (!TextUtils.isEmpty(list.get(i).lid) && !seenLids.contains(list.get(i).lid)) {
                    seenLids.add(list.get(i).lid);
                    uniqueList.add(list.get(i));
                }
            }
        }

        // Grouping runs over the full accumulated list, and notifyDataSetChanged makes the
        // ListView rebind every visible row.
        groupedList.addAll(LiveListDataUtils.groupList(uniqueList));
        notifyDataSetChanged();
    }

    public List<List<BluedLiveListData>> getGroupedList() {
        return groupedList;
    }

    @Override
    public int getCount() {
        return groupedList != null ? groupedList.size() : 0;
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
    public int getViewTypeCount() {
        // Three layouts match row types 0, 1 and 2; the ListView only recycles a convertView into
        // a row of the same type, which lets getView reuse the tag as a holder built for that
        // layout.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes from the group's first entry alone; an empty group throws here.
        return LiveListDataUtils.getItemType(groupedList.get(position).get(0));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            int type = getItemViewType(position);
            switch (type) {
                // Types outside 0 to 2 leave itemCount at its previous value and inflate no
                // layout.
                case 0:
                    itemCount = 2;
                    break;
                case 1:
                    itemCount = 1;
                    break;
                case 2:
                    itemCount = 3;
                    break;
            }
            if (convertView != null) {
                // A recycled view already carries a holder for this type, so the view lookups are
                // not repeated.
                holder = (ViewHolder) convertView.getTag();
            } else {
                switch (type) {
                    case 0:
                        convertView = inflater.inflate(R.layout.item_live_list_user, parent, false);
                        break;
                    case 1:
                        convertView = inflater.inflate(R.layout.item_live_list_official, parent, false);
                        break;
                    case 2:
                        convertView = inflater.inflate(R.layout.item_live_list_red, parent, false);
                        break;
                }
                // ViewHolder reads itemCount, just set above, to decide how many card slots to
                // collect.
                holder = new ViewHolder(convertView, type);
                convertView.setTag(holder);
            }
            // Rows whose group or first entry is null are returned without binding.
            if (groupedList.get(position) != null && groupedList.get(position).get(0) != null) {
                switch (type) {
                    case 0:
                        bindUserItems(holder, groupedList.get(position));
                        break;
                    case 1:
                        bindOfficialItem(holder, groupedList.get(position).get(0), position);
                        break;
                    case 2:
                        bindRedItems(holder, position, groupedList.get(position));
                        break;
                }
                // bindRowItems runs after the type-specific binder, so for diversion cards its
                // web-page listener on the info layout replaces the profile listener set by
                // bindUserItems or bindOfficialItem.
                bindRowItems(holder, groupedList.get(position), position, type);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * 绑定条目头部及各直播项的数据
     */
    private void bindRowItems(final ViewHolder holder, List<BluedLiveListData> list, int position, int type) {
        // With a non-empty sticky list, the first row always shows the sticker and header divider,
        // and later rows show them only where the type differs from the row above. Example with
        // types [0,0,2]: rows 0 and 2 show headers, row 1 hides them.
        if (LiveListDataUtils.getStickyList() != null && LiveListDataUtils.getStickyList().size() > 0) {
            if (position == 0) {
                holder.stickerView.setVisibility(View.VISIBLE);
                holder.headerDivider.setVisibility(View.VISIBLE);
            } else {
                int lastType = LiveListDataUtils.getItemType(groupedList.get(position - 1).get(0));
                if (lastType == type) {
                    holder.stickerView.setVisibility(View.GONE);
                    holder.headerDivider.setVisibility(View.GONE);
                } else {
                    holder.stickerView.setVisibility(View.VISIBLE);
                    holder.headerDivider.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Without a sticky list, the first row always shows the header divider but shows the
            // sticker only when it is a type 1 row; later rows follow the same type-change rule.
            if (position == 0) {
                if (type == 1) {
                    holder.stickerView.setVisibility(View.VISIBLE);
                } else {
                    holder.stickerView.setVisibility(View.GONE);
                }
                holder.headerDivider.setVisibility(View.VISIBLE);
            } else {
                int lastType = LiveListDataUtils.getItemType(groupedList.get(position - 1).get(0));
                if (lastType == type) {
                    holder.stickerView.setVisibility(View.GONE);
                    holder.headerDivider.setVisibility(View.GONE);
                } else {
                    holder.stickerView.setVisibility(View.VISIBLE);
                    holder.headerDivider.setVisibility(View.VISIBLE);
                }
            }
        }
        // Slot i of the row binds entry i of the group; a slot becomes a diversion card when
        // hot_diversion is set, otherwise a live card.
        for (int i = 0; i < itemCount; i++) {
            final LiveHotListDiversion d = list.get(i).hot_diversion;
            if (d != null) {
                // A diversion card shows its own picture, title and description, and both the
                // cover and the info area call WebViewShowInfoFragment.show with its link and 9.
                holder.coverViews.get(i).loadImage(d.pic, coverOptions, null);
                holder.usernames.get(i).setText(d.title);
                holder.descriptions.get(i).setText(d.description);

                holder.coverViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("drb", "aarivCover show = " + d.link);
                        WebViewShowInfoFragment.show(context, d.link, 9);
                    }
                });

                holder.infoLayouts.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.v("drb", "llLiveItemInfo show = " + d.link);
                        WebViewShowInfoFragment.show(context, d.link, 9);
                    }
                });
                // Live-only indicators are hidden so a recycled view that last showed a live card
                // keeps none of them; the week star is only touched outside type 1 rows.
                holder.liveIcons.get(i).setVisibility(View.GONE);
                holder.audienceIcons.get(i).setVisibility(View.GONE);
                holder.audienceCounts.get(i).setVisibility(View.GONE);
                holder.grabRewardIcons.get(i).setVisibility(View.GONE);
                if (1 != type) {
                    holder.weekStars.get(i).setVisibility(View.GONE);
                }
            } else {
                holder.liveIcons.get(i).setVisibility(View.VISIBLE);
                holder.audienceIcons.get(i).setVisibility(View.VISIBLE);
                holder.audienceCounts.get(i).setVisibility(View.VISIBLE);
                // hb takes precedence over pk: an entry with both positive shows the grab reward
                // icon, one with only pk positive shows the pk label, and neither hides the icon.
                if (list.get(i).hb > 0) {
                    holder.grabRewardIcons.get(i).setVisibility(View.VISIBLE);
                    holder.grabRewardIcons.get(i).setImageResource(R.drawable.live_list_grab_reward_icon);
                } else {
                    if (list.get(i).pk > 0) {
                        holder.grabRewardIcons.get(i).setVisibility(View.VISIBLE);
                        holder.grabRewardIcons.get(i).setImageResource(R.drawable.live_list_pk_label);
                    } else
                        holder.grabRewardIcons.get(i).setVisibility(View.GONE);
                }
                holder.coverViews.get(i).loadImage(list.get(i).pic_url, coverOptions, null);
                // A zero or negative realtime_count clears the text so a recycled view does not
                // keep the previous card's count.
                if (list.get(i).realtime_count > 0) {
                    String viewerCount = CommonMethod.formatCount(context, list.get(i).realtime_count);
                    holder.audienceCounts.get(i).setText(viewerCount);
                } else {
                    holder.audienceCounts.get(i).setText("");
                }
                // The cover tap, week star and username are bound only for entries that have an
                // anchor.
                if (list.get(i).anchor != null) {
                    final int screenPattern = list.get(i).screen_pattern;
                    final String avatar = list.get(i).anchor.avatar;
                    final String coverUrl = list.get(i).pic_url;
                    final String lid = list.get(i).lid;
                    final String name = list.get(i).anchor.name;
                    final String uid = list.get(i).uid;
                    final int vbadge = list.get(i).anchor.vbadge;
                    // The anchor model carries uid, avatar, name, vbadge and live_play into the
                    // live room.
                    final LiveAnchorModel anchorModel = new LiveAnchorModel(uid, avatar, name, vbadge);
                    anchorModel.live_play = list.get(i).live_play;
                    String star = list.get(i).anchor.weekstar;
                    if (1 != type) {
                        // The week star shows only when weekstar is exactly the string "1".
                        if (!TextUtils.isEmpty(star) && "1".equals(star)){
                            holder.weekStars.get(i).setVisibility(View.VISIBLE);
                        } else {
                            holder.weekStars.get(i).setVisibility(View.GONE);
                        }
                    }


                    final String sourceTag = getSourceTag(type);
                    // All rows are flattened in display order into one list handed to the live
                    // room along with the tapped lid; it is rebuilt for every live card bound.
                    final ArrayList<BluedLiveListData> realList = new ArrayList<>();
                    for (List<BluedLiveListData> groupList : groupedList) {
                        for (BluedLiveListData bean : groupList) {
                            realList.add(bean);
                        }
                    }

                    // Cover taps open the live room with lid parsed as a long and 4 as the short
                    // argument; only type 2 rows also log click_live_hot with the uid.
                    holder.coverViews.get(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 跳转到直播间
                            PlayingOnliveFragment.show(context, (short) 4, Long.parseLong(lid),
                                    anchorModel, sourceTag,screenPattern, coverUrl, coverOptions, realList);
                            // 红板点击日志
                            if (2 == type) {
                                InstantLog.logEvent("click_live_hot", uid);
                            }
                        }
                    });
                    // An empty anchor name clears the text so a recycled view does not keep an
                    // earlier name.
                    if (!TextUtils.isEmpty(list.get(i).anchor.name)) {
                        holder.usernames.get(i).setText(list.get(i).anchor.name);
                    } else {
                        holder.usernames.get(i).setText("");
                    }
                }
            }
        }
    }

    /**
     * Maps the row type to the source tag passed to the live room; any type other than 1 or 2,
     * including 0, gives live_list_hot.
     */
    private String getSourceTag(int type) {
        String sourceTag;
        switch (type) {
            case 1:
                sourceTag = "official_live";
                break;
            case 2:
                sourceTag = "red_board";
                break;
            default:
                sourceTag = "live_list_hot";
                break;
        }
        return sourceTag;
    }

    /**
     * 绑定 type = 2 红板 条目的数据
     *
     * @param holder   ViewHolder
     * @param position 条目位置
     */
    private void bindRedItems(ViewHolder holder, int position, List<BluedLiveListData> list) {
        // Gray and white dividers show under the last row or before a row of another type and are
        // hidden between consecutive red rows, so a run of red rows ends in one divider pair.
        // Example with types [2,2,0]: row 0 hides them, row 1 shows them.
        if (position == getCount() - 1) {
            holder.grayDivider.setVisibility(View.VISIBLE);
            holder.whiteDivider.setVisibility(View.VISIBLE);
        } else {
            int type = LiveListDataUtils.getItemType(groupedList.get(position + 1).get(0));
            if (type != 2) {
                holder.grayDivider.setVisibility(View.VISIBLE);
                holder.whiteDivider.setVisibility(View.VISIBLE);
            } else {
                holder.grayDivider.setVisibility(View.GONE);
                holder.whiteDivider.setVisibility(View.GONE);
            }
        }
        for (int i = 0; i < itemCount; i++) {
            final String uid = list.get(i).uid;
            // Tapping a username opens that uid's profile and logs click_live_hot.
            holder.usernames.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoFragment.startUserInfoByUid(context, uid, "");
                    InstantLog.logEvent("click_live_hot", uid);
                }
            });
            BluedLiveListData data = list.get(i);
            // The show event is logged once per entry object: the post runs on the
            // PostLogThreadPool executor, and the flag is set right away on the binding thread, so
            // later rebinds skip it even before the post has run. Red rows pass 3 as the first
            // argument.
            if (!data.isShowUrlVisited) {
                PostLogThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        InstantLog.logLiveShow(3, data.uid, data.lid, "");
                    }
                });
                list.get(i).isShowUrlVisited = true;
            }
        }
    }

    /**
     * 绑定 type = 1 官方公告 条目的数据
     *
     * @param holder   ViewHolder
     * @param data     官方公告数据
     * @param position 条目位置
     */
    private void bindOfficialItem(ViewHolder holder, final BluedLiveListData data, int position) {
        // Official rows hold one card, so only slot 0 is bound; the divider rule matches
        // bindRedItems but tests for type 1.
        if (position == getCount() - 1) {
            holder.grayDivider.setVisibility(View.VISIBLE);
            holder.whiteDivider.setVisibility(View.VISIBLE);
        } else {
            int type = LiveListDataUtils.getItemType(groupedList.get(position + 1).get(0));
            if (type != 1) {
                holder.grayDivider.setVisibility(View.VISIBLE);
                holder.whiteDivider.setVisibility(View.VISIBLE);
            } else {
                holder.grayDivider.setVisibility(View.GONE);
                holder.whiteDivider.setVisibility(View.GONE);
            }
        }
        // A screen_pattern of 1 shows the horizontal-screen mark. Its drawable depends on locale:
        // the plain one when BlueAppLocal.isZh and BluedCommonUtils.isChineseLocale both hold, the
        // zhr one when only isZh holds, the en one otherwise.
        if (data.screen_pattern == 1) {
            if (BlueAppLocal.isZh()) {
                if (BluedCommonUtils.isChineseLocale()) {
                    holder.screenMarks.get(0).setImageResource(R.drawable.icon_live_list_horizontal_screen);
                } else {
                    holder.screenMarks.get(0).setImageResource(R.drawable.icon_live_list_horizontal_screen_zhr);
                }
            } else {
                holder.screenMarks.get(0).setImageResource(R.drawable.icon_live_list_horizontal_screen_en);
            }
            holder.screenMarks.get(0).setVisibility(View.VISIBLE);
        } else {
            holder.screenMarks.get(0).setVisibility(View.GONE);
        }
        // A positive top_card shows its count; zero or less hides the whole top card layout.
        if (data.top_card > 0) {
            holder.topCardLayouts.get(0).setVisibility(View.VISIBLE);
            holder.topCardCounts.get(0).setText(String.valueOf(data.top_card));
        } else {
            holder.topCardLayouts.get(0).setVisibility(View.GONE);
        }
        // The profile tap and description are set only when the entry has an anchor; an empty
        // title falls back to the anchor name followed by the
        // liveVideo_followingHost_label_isLiving string.
        if (data.anchor != null) {
            final String uid = data.uid;

            holder.infoLayouts.get(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfoFragment.startUserInfoByUid(context, uid, "");
                }
            });
            if (!TextUtils.isEmpty(data.title)) {
                holder.descriptions.get(0).setText(data.title);
            } else {
                holder.descriptions.get(0).setText(data.anchor.name + " " +
                        context.getString(R.string.liveVideo_followingHost_label_isLiving));
            }
        }
    }

    /**
     * 绑定 type = 0 用户条目的数据
     *
     * @param holder   ViewHolder
     * @param list     用户数据
     */
    private void bindUserItems(ViewHolder holder, List<BluedLiveListData> list) {
        // Binds each of the itemCount slots with the same screen mark, top card, profile tap and
        // description rules used for official rows.
        for (int i = 0; i < itemCount; i++) {
            if (list.get(i).screen_pattern == 1) {
                if (BlueAppLocal.isZh()) {
                    if (BluedCommonUtils.isChineseLocale()) {
                        holder.screenMarks.get(i).setImageResource(R.drawable.icon_live_list_horizontal_screen);
                    } else {
                        holder.screenMarks.get(i).setImageResource(R.drawable.icon_live_list_horizontal_screen_zhr);
                    }
                } else {
                    holder.screenMarks.get(i).setImageResource(R.drawable.icon_live_list_horizontal_screen_en);
                }
                holder.screenMarks.get(i).setVisibility(View.VISIBLE);
            } else {
                holder.screenMarks.get(i).setVisibility(View.GONE);
            }
            if (list.get(i).top_card > 0) {
                holder.topCardLayouts.get(i).setVisibility(View.VISIBLE);
                holder.topCardCounts.get(i).setText(String.valueOf(list.get(i).top_card));
            } else {
                holder.topCardLayouts.get(i).setVisibility(View.GONE);
            }

            if (list.get(i).anchor != null) {
                final String uid = list.get(i).uid;
                holder.infoLayouts.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInfoFragment.startUserInfoByUid(context, uid, "");
                    }
                });
                if (!TextUtils.isEmpty(list.get(i).title)) {
                    holder.descriptions.get(i).setText(list.get(i).title);
                } else {
                    holder.descriptions.get(i).setText(list.get(i).anchor.name + " " +
                            context.getString(R.string.liveVideo_followingHost_label_isLiving));
                }

                BluedLiveListData data = list.get(i);
                // Like red rows, the show event is logged once per entry object, but only for
                // anchored entries, and with 1 as the first argument.
                if (!data.isShowUrlVisited) {
                    PostLogThreadPool.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            InstantLog.logLiveShow(1, data.uid, data.lid, "");
                        }
                    });
                    list.get(i).isShowUrlVisited = true;
                }
            }
        }

    }

    /**
     * Collects the same set of child views for every card slot, so index i in each list refers to
     * slot i of the row; the sticker and the three dividers are looked up once on the whole
     * layout.
     */
    public class ViewHolder {
        private TextView stickerView;
        private TextView headerDivider;
        private TextView grayDivider;
        private TextView whiteDivider;
        private List<View> itemViews = new ArrayList<>();
        private List<AutoAttachRecyclingImageView> coverViews = new ArrayList<>();
        private List<ImageView> screenMarks = new ArrayList<>();
        private List<ImageView> weekStars = new ArrayList<>();
        private List<LinearLayout> infoLayouts = new ArrayList<>();
        private List<LinearLayout> topCardLayouts = new ArrayList<>();
        private List<TextView> audienceCounts = new ArrayList<>();
        private List<TextView> descriptions = new ArrayList<>();
        private List<TextView> topCardCounts = new ArrayList<>();
        private List<TextView> usernames = new ArrayList<>();
        private List<ImageView> grabRewardIcons = new ArrayList<>();
        private List<ImageView> audienceIcons = new ArrayList<>();
        private List<ImageView> liveIcons = new ArrayList<>();

        /**
         * Slot containers for type 0 and type 2 rows; itemCount must not exceed their length,
         * which holds for the values 2 and 3 set in getView.
         */
        private final int[] coverIds = {R.id.cv_live_left, R.id.cv_live_right};
        private final int[] redCoverIds = {R.id.cv_live_red_one, R.id.cv_live_red_two, R.id.cv_live_red_three};

        public ViewHolder(View convertView, int type) {
            grayDivider = (TextView) convertView.findViewById(R.id.tv_divider_gray);
            whiteDivider = (TextView) convertView.findViewById(R.id.tv_divider_white);
            headerDivider = (TextView)convertView.findViewById(R.id.tv_header_divider);
            stickerView = (TextView) convertView.findViewById(R.id.tv_live_sticker);
            // The loop count is the adapter's itemCount, so the holder must be created after
            // getView sets it for this type; each slot's children are found inside its own
            // container, so the same ids repeat across slots.
            for (int i = 0; i < itemCount; i++) {
                switch (type) {
                    case 0:
                        itemViews.add(convertView.findViewById(coverIds[i]));
                        break;
                    case 1:
                        // Type 1 rows use the single cv_live container.
                        itemViews.add(convertView.findViewById(R.id.cv_live));
                        break;
                    case 2:
                        itemViews.add(convertView.findViewById(redCoverIds[i]));
                        break;
                }
                coverViews.add((AutoAttachRecyclingImageView) itemViews.get(i).findViewById(R.id.aariv_cover));
                screenMarks.add((ImageView) itemViews.get(i).findViewById(R.id.iv_mark_screen_horizontal));
                weekStars.add((ImageView) itemViews.get(i).findViewById(R.id.iv_week_star));
                infoLayouts.add((LinearLayout) itemViews.get(i).findViewById(R.id.ll_live_item_info));
                topCardLayouts.add((LinearLayout) itemViews.get(i).findViewById(R.id.ll_top_card));
                audienceCounts.add((TextView) itemViews.get(i).findViewById(R.id.tv_audience_count));
                descriptions.add((TextView) itemViews.get(i).findViewById(R.id.tv_live_description));
                topCardCounts.add((TextView) itemViews.get(i).findViewById(R.id.top_card_count));
                usernames.add((TextView) itemViews.get(i).findViewById(R.id.tv_username));
                grabRewardIcons.add((ImageView) itemViews.get(i).findViewById(R.id.grab_reward_icon));
                audienceIcons.add((ImageView) itemViews.get(i).findViewById(R.id.iv_icon_audience_count));
                liveIcons.add((ImageView) itemViews.get(i).findViewById(R.id.iv_icon_live));
            }
        }
    }

}

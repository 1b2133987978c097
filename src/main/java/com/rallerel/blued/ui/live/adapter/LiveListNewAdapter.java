/*
 * Backs a list view in which each row shows two live streams side by side. setData and addData
 * drop entries whose lid is empty or already seen, pass the accepted entries to
 * LiveListDataUtils.getLiveListNewSorted, append the rows it returns to liveRowList and notify the
 * view. getView reuses one ViewHolder per row view and binds both cells: horizontal-screen mark,
 * top-card count, up to three medals, description, username, cover, audience count, and the click
 * targets that open the anchor's profile or the stream player. lidList persists across addData
 * calls and is reset only by setData.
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

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.live.fragment.PlayingOnliveFragment;
import com.rallerel.blued.ui.live.model.BluedLiveListData;
import com.rallerel.blued.ui.live.model.LiveAnchorModel;
import com.rallerel.blued.ui.live.tools.LiveListDataUtils;
import com.rallerel.blued.ui.user.fragment.UserInfoFragment;
import com.rallerel.blued.utils.CommonMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LiveListNewAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Rows of entries built by LiveListDataUtils; the list object comes from the caller and is
     * cleared and appended to in place, so the caller's reference sees every change.
     */
    private List<List<BluedLiveListData>> liveRowList;
    /**
     * Holder for the view currently being bound; getView reassigns it on each call.
     */
    private ViewHolder viewHolder;
    /**
     * Only the entries accepted by the latest addData call, not every entry shown.
     */
    private List<BluedLiveListData> liveData;
    private LoadOptions loadOptionsCover;
    private LoadOptions loadOptionsMedal;
    /**
     * Every lid accepted since the last setData; used to skip duplicates across pages.
     */
    private List<String> lidList;

    /**
     * Caches the child views of one row; each list field has one entry per cell, index 0 for the
     * left cell and 1 for the right.
     */
    public class ViewHolder {

        private final int[] viewIdMedals = new int[]{
                R.id.aariv_medal1,
                R.id.aariv_medal2,
                R.id.aariv_medal3,
        };

        private final int[] viewIdLiveUser = new int[]{
                R.id.cv_live_left,
                R.id.cv_live_right,
        };


        private List<ImageView> ivMarkScreenHorizontal;
        private List<FrameLayout> cvLiveUser;
        private List<LinearLayout> llMedalList;
        private List<LinearLayout> llTopCard;
        private List<LinearLayout> llLiveItemInfo;
        private List<TextView> tvUsername;
        private List<TextView> tvLiveDescription;
        private List<TextView> tvTopCardCount;
        private List<TextView> tvAudienceCount;
        private List<AutoAttachRecyclingImageView> aarivCover;
        private List<AutoAttachRecyclingImageView> aarivMedalList;
        /**
         * Per cell, its three medal image views in slot order.
         */
        private List<List<AutoAttachRecyclingImageView>> medalList;
        private TextView tvHeaderDivider;
        private TextView tvLiveSticker;


        public ViewHolder(View v) {
            this.ivMarkScreenHorizontal = new ArrayList<>();
            this.cvLiveUser = new ArrayList<>();
            this.llMedalList = new ArrayList<>();
            this.llTopCard = new ArrayList<>();
            this.llLiveItemInfo = new ArrayList<>();
            this.tvUsername = new ArrayList<>();
            this.tvLiveDescription = new ArrayList<>();
            this.tvTopCardCount = new ArrayList<>();
            this.tvAudienceCount = new ArrayList<>();
            this.aarivCover = new ArrayList<>();
            this.aarivMedalList = new ArrayList<>();
            this.medalList = new ArrayList<>();

            this.tvHeaderDivider = (TextView) v.findViewById(R.id.tv_header_divider);
            this.tvLiveSticker = (TextView) v.findViewById(R.id.tv_live_sticker);

            // Both cells reuse the same child ids, so each lookup is made inside that cell's
            // FrameLayout rather than on the whole row.
            for (int i = 0; i < 2; i++) {
                cvLiveUser.add((FrameLayout) v.findViewById(viewIdLiveUser[i]));
                aarivCover.add((AutoAttachRecyclingImageView) cvLiveUser.get(i).findViewById(R.id.aariv_cover));
                ivMarkScreenHorizontal.add((ImageView) cvLiveUser.get(i).findViewById(R.id.iv_mark_screen_horizontal));
                llLiveItemInfo.add((LinearLayout) cvLiveUser.get(i).findViewById(R.id.ll_live_item_info));
                llMedalList.add((LinearLayout) cvLiveUser.get(i).findViewById(R.id.ll_medal_list));
                llTopCard.add((LinearLayout) cvLiveUser.get(i).findViewById(R.id.ll_top_card));
                tvAudienceCount.add((TextView) cvLiveUser.get(i).findViewById(R.id.tv_audience_count));
                tvLiveDescription.add((TextView) cvLiveUser.get(i).findViewById(R.id.tv_live_description));
                tvTopCardCount.add((TextView) cvLiveUser.get(i).findViewById(R.id.top_card_count));
                tvUsername.add((TextView) cvLiveUser.get(i).findViewById(R.id.tv_username));

                for (int j = 0; j < 3; j++) {
                    aarivMedalList.add((AutoAttachRecyclingImageView) cvLiveUser.get(i).findViewById(viewIdMedals[j]));
                }
                // The filled list is stored for this cell and a new one started, so the two cells
                // never share medal views; after the loop aarivMedalList is left empty.
                medalList.add(aarivMedalList);
                aarivMedalList = new ArrayList<>();
            }
        }
    }

    /**
     * Keeps the given row list by reference, and it must be non-null since setData clears it.
     * Cover and medal images show the same fallback drawable while loading and on failure.
     */
    public LiveListNewAdapter(Context mContext, List<List<BluedLiveListData>> liveRowList) {
        this.mContext = mContext;
        this.liveRowList = liveRowList;
        this.layoutInflater = LayoutInflater.from(this.mContext);
        this.liveData = new ArrayList<>();
        this.lidList = new ArrayList<>();

        loadOptionsCover = new LoadOptions();
        loadOptionsCover.imageOnFail = R.drawable.live_list_item_default_bg;
        loadOptionsCover.defaultImageResId = R.drawable.live_list_item_default_bg;

        loadOptionsMedal = new LoadOptions();
        loadOptionsMedal.imageOnFail = R.drawable.anchor_badge_default;
        loadOptionsMedal.defaultImageResId = R.drawable.anchor_badge_default;
    }

    /**
     * Replaces the content: clears stored entries, seen lids and rows, then runs the same
     * filtering as addData, so lids from the earlier data are accepted again.
     */
    public void setData(List<BluedLiveListData> liveData) {
        this.liveData.clear();
        this.lidList.clear();
        this.liveRowList.clear();
        addData(liveData);
    }

    /**
     * Appends a page. Example: with lidList holding "a", input [a, b, "", b] accepts only the
     * first b, because a was seen, the empty lid is skipped and the second b is already in lidList
     * by then. A null list adds nothing but still calls getLiveListNewSorted with an empty list
     * and notifies.
     */
    public void addData(List<BluedLiveListData> liveData) {
        this.liveData = new ArrayList<>();
        if (liveData != null) {
            for (int i = 0; i < liveData.size(); i++) {
                if (!TextUtils.isEmpty(liveData.get(i).lid) && !lidList.contains(liveData.get(i).lid)) {
                    lidList.add(liveData.get(i).lid);
                    this.liveData.add(liveData.get(i));
                }
            }
        }
        // Rows are built from this batch only, so entries from earlier pages are never paired with
        // new ones.
        this.liveRowList.addAll(LiveListDataUtils.getLiveListNewSorted(this.liveData));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return liveRowList != null ? liveRowList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns no item; row data is read only inside getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_live_list_user, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (liveRowList.get(position) != null) {
                final List<BluedLiveListData> rowItemData = liveRowList.get(position);


                viewHolder.tvLiveSticker.setVisibility(View.GONE);
                // Only the first row shows the header divider; the else branch resets recycled
                // views.
                if (position == 0) {
                    viewHolder.tvHeaderDivider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvHeaderDivider.setVisibility(View.GONE);
                }

                for (int i = 0; i < 2; i++) {

                    // screen_pattern 1 shows the horizontal-screen mark; any other value hides it.
                    if (rowItemData.get(i).screen_pattern == 1) {
                        viewHolder.ivMarkScreenHorizontal.get(i).setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.ivMarkScreenHorizontal.get(i).setVisibility(View.GONE);
                    }

                    // Zero or negative top_card hides the badge; a positive value is shown as its
                    // decimal text, e.g. 12 becomes "12".
                    if (rowItemData.get(i).top_card <= 0) {
                        viewHolder.llTopCard.get(i).setVisibility(View.GONE);
                    } else {
                        viewHolder.llTopCard.get(i).setVisibility(View.VISIBLE);
                        viewHolder.tvTopCardCount.get(i).setText(String.valueOf(rowItemData.get(i).top_card));
                    }

                    if (rowItemData.get(i).badges != null && rowItemData.get(i).badges.length > 0) {
                        List<String> medalList = new ArrayList<String>();
                        medalList.addAll(Arrays.asList(rowItemData.get(i).badges));
                        // Badges are passed through LiveListDataUtils and read back, so the slots
                        // show whatever getMedalList returns for this set, and a null result hides
                        // the medal row.
                        LiveListDataUtils.setMedalList(medalList);
                        medalList = LiveListDataUtils.getMedalList();
                        if (medalList != null) {
                            viewHolder.llMedalList.get(i).setVisibility(View.VISIBLE);
                            // The loop assumes at most three entries, one per medal view; a longer
                            // list throws at the fourth and lands in the outer catch.
                            for (int j = 0; j < medalList.size(); j++) {
                                viewHolder.medalList.get(i).get(j).setVisibility(View.VISIBLE);
                                viewHolder.medalList.get(i).get(j).loadImage(medalList.get(j), loadOptionsMedal, null);
                            }
                            // Hides unused slots from the end: with one medal, j=0 hides slot 2
                            // and j=1 hides slot 1, leaving slot 0 visible.
                            if (medalList.size() < 3) {
                                for (int j = 0; j < 3 - medalList.size(); j++) {
                                    viewHolder.medalList.get(i).get(3 - j - 1).setVisibility(View.GONE);
                                }
                            }
                        } else {
                            viewHolder.llMedalList.get(i).setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.llMedalList.get(i).setVisibility(View.GONE);
                    }

                    // With a null anchor, the click listeners, description and username are
                    // cleared so a recycled view does not keep the previous stream's values.
                    if (rowItemData.get(i).anchor != null) {
                        // uid is copied into a final local so the listener can use it after
                        // getView returns.
                        final String uid = rowItemData.get(i).uid;
                        viewHolder.llLiveItemInfo.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserInfoFragment.showFromID(mContext, uid);
                            }
                        });

                        if (!TextUtils.isEmpty(rowItemData.get(i).title)) {
                            viewHolder.tvLiveDescription.get(i).setText(rowItemData.get(i).title);
                        } else {
                            // Without a title, the description falls back to the anchor name
                            // followed by the living label.
                            viewHolder.tvLiveDescription.get(i).setText(rowItemData.get(i).anchor.name + " " + mContext.getString(R.string.liveVideo_followingHost_label_isLiving));
                        }
                    } else {
                        viewHolder.llLiveItemInfo.get(i).setOnClickListener(null);
                        viewHolder.tvLiveDescription.get(i).setText("");
                    }

                    // The cover loads whether or not anchor is set, showing the default background
                    // on failure.
                    viewHolder.aarivCover.get(i).loadImage(rowItemData.get(i).pic_url, loadOptionsCover, null);

                    // Counts above zero are formatted by CommonMethod.getCountNumForLive; zero or
                    // less clears the text so a recycled view shows no count.
                    if (rowItemData.get(i).realtime_count > 0) {
                        String count = CommonMethod.getCountNumForLive(rowItemData.get(i).realtime_count);
                        viewHolder.tvAudienceCount.get(i).setText(count);
                    } else {
                        viewHolder.tvAudienceCount.get(i).setText("");
                    }

                    if (rowItemData.get(i).anchor != null) {
                        // Values are copied into final locals and a LiveAnchorModel is built now,
                        // so the click handler uses this entry's data as it was bound.
                        final int screenPattern = rowItemData.get(i).screen_pattern;
                        final String avatar = rowItemData.get(i).anchor.avatar;
                        final String coverUrl = rowItemData.get(i).pic_url;
                        final String lid = rowItemData.get(i).lid;
                        final String name = rowItemData.get(i).anchor.name;
                        final String uid = rowItemData.get(i).uid;
                        final int vbadge = rowItemData.get(i).anchor.vbadge;
                        final LiveAnchorModel model = new LiveAnchorModel(uid, avatar, name, vbadge);
                        model.live_play = rowItemData.get(i).live_play;
                        viewHolder.aarivCover.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // lid is parsed as a long only when the cover is clicked, outside
                                // the try block, so it must be a decimal number.
                                PlayingOnliveFragment.show(mContext,
                                        (short) 4,
                                        Long.parseLong(lid),
                                        model,
                                        "live_list_new",
                                        screenPattern,
                                        coverUrl,
                                        loadOptionsCover);
                            }
                        });
                        // An empty anchor name clears the username rather than leaving a recycled
                        // value.
                        if (!TextUtils.isEmpty(rowItemData.get(i).anchor.name)) {
                            viewHolder.tvUsername.get(i).setText(rowItemData.get(i).anchor.name);
                        } else {
                            viewHolder.tvUsername.get(i).setText("");
                        }
                    } else {
                        viewHolder.aarivCover.get(i).setOnClickListener(null);
                        viewHolder.tvUsername.get(i).setText("");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }
}

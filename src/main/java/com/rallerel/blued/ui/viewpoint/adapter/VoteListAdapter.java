/*
 * Adapter built on BaseQuickAdapter for notices about votes on feeds. Each row shows the voter's
 * avatar, their note or name, verify and VIP markers, a vote line chosen by the notice type, the
 * relative time, and either the feed's first picture or its text. The avatar, the content area,
 * the whole row and the reply view each mark the notice read and redraw the list before
 * navigating. A click on the row forwards to the content area's click handler. getLatestNoticeId
 * returns the highest notification_id in the loaded data, or 0 when there is none.
 */
package com.rallerel.blued.ui.viewpoint.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.feed.fragment.FeedDetailsFragment;
import com.rallerel.blued.ui.feed.fragment.ReplyCommentFragment;
import com.rallerel.blued.ui.feed.model.BluedIngSelfFeed;
import com.rallerel.blued.ui.user.fragment.UserInfoFragmentNew;
import com.rallerel.blued.ui.viewpoint.model.ViewPointNotice;
import com.rallerel.blued.utils.AvatarUtils;
import com.rallerel.blued.utils.StringUtils;
import com.rallerel.blued.utils.TimeAndDateUtils;
import com.rallerel.blued.utils.UserRelationshipUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class VoteListAdapter extends BaseQuickAdapter<ViewPointNotice, BaseViewHolder> {

    private int screenWidth;
    private LoadOptions imageOptions;

    public VoteListAdapter(Context context) {
        super(R.layout.item_notice_vote_list);
        // The screen width is only used to size avatar loads, so a 1080 px wide screen requests
        // avatars at 540 by 540.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // 封装图片设置
        imageOptions = new LoadOptions();
        imageOptions.imageOnFail = R.drawable.user_bg_round;
        imageOptions.defaultImageResId = R.drawable.user_bg_round;
        imageOptions.setSize(screenWidth >> 1, screenWidth >> 1);
    }

    @Override
    protected void convert(BaseViewHolder helper, final ViewPointNotice notice) {
        // A null holder or notice leaves the row as it was last bound.
        if (helper == null || notice == null) {
            return;
        }

        View msgView = helper.getView(R.id.ll_feed_notice);
        // Colours are read through SkinCompatResources so the active skin supplies them. Unread
        // notices (has_read 0) get one colour and all others the second.
        if (notice.has_read == 0) {
            msgView.setBackgroundColor(SkinCompatResources.getColor(mContext, R.color.syc_x));
        } else {
            msgView.setBackgroundColor(SkinCompatResources.getColor(mContext, R.color.syc_b));
        }

        // setGone with false hides the reply and source-feed views on every bind.
        helper.setGone(R.id.tv_feed_notice_reply, false).setGone(R.id.tv_from_feed, false);
        ImageView verifyView = helper.getView(R.id.img_verify);
        UserRelationshipUtils.setVerifyIcon(verifyView, notice.vbadge, 3);

        final RoundedImageView headerView = (RoundedImageView) helper.getView(R.id.header_view);
        headerView.loadImage(AvatarUtils.getAvatarUrl(0, notice.avatar), imageOptions, null);
        // Marks the notice read and redraws before opening the user's profile, passing the notice
        // and the avatar view.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice.has_read = 1;
                VoteListAdapter.this.notifyDataSetChanged();
                UserInfoFragmentNew.show(mContext, notice, "", headerView);
            }
        });

        // A non-empty note is shown in place of the user's name.
        if (!TextUtils.isEmpty(notice.note)) {
            helper.setText(R.id.name_view, notice.note);
        } else {
            helper.setText(R.id.name_view, notice.name);
        }

        //用户标签（ 体验，VIP 等）
        UserRelationshipUtils.setNameColor(mContext, (TextView) helper.getView(R.id.name_view), notice);
        UserRelationshipUtils.setVipIcon((ImageView) helper.getView(R.id.img_vip_icon), notice);

        TextView newsView = (TextView) helper.getView(R.id.news_view);
        TextView zanView = (TextView) helper.getView(R.id.zan_view);
        newsView.setVisibility(View.VISIBLE);
        zanView.setVisibility(View.GONE);
        // type must not be null here. The string "7" selects vote_A and every other value selects
        // vote_B.
        if (notice.type.equals("7")) {
            newsView.setText(mContext.getString(R.string.vote_A));
        } else {
            newsView.setText(mContext.getString(R.string.vote_B));
        }

        TextView timeView = (TextView) helper.getView(R.id.time_view);
        // An empty timestamp clears the text so a recycled row does not keep the previous notice's
        // time.
        if (!TextUtils.isEmpty(notice.timestamp)) {
            timeView.setText(TimeAndDateUtils.formatRelativeTime(mContext, TimeAndDateUtils.parseTimestamp(notice.timestamp)));
        } else {
            timeView.setText("");
        }

        TextView contentView = (TextView) helper.getView(R.id.content_view);
        RoundedImageView photoView = (RoundedImageView) helper.getView(R.id.photo_view);
        // Only the first feed picture is shown, and a new LoadOptions is made on each bind. With
        // no pictures, the text view takes the place of the photo.
        if (notice.feed_pics != null && notice.feed_pics.length > 0) {
            contentView.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            LoadOptions options = new LoadOptions();
            options.imageOnFail = R.drawable.defaultpicture;
            options.defaultImageResId = R.drawable.defaultpicture;
            photoView.loadImage(notice.feed_pics[0], options, null);
        } else {
            contentView.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            // Empty content clears the text so a recycled row does not show old feed text.
            if (!TextUtils.isEmpty(notice.feed_content)) {
                contentView.setText("" + StringUtils.formatContent(notice.feed_content, false, true, false, ""));
            } else {
                contentView.setText("");
            }
        }

        final View contentLayout = helper.getView(R.id.ll_content);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                notice.has_read = 1;
                VoteListAdapter.this.notifyDataSetChanged();

                // Builds a minimal feed holding only the ids, the ad flag and is_vote set to 1,
                // and opens the feed detail screen with it.
                BluedIngSelfFeed feed = new BluedIngSelfFeed();
                feed.feed_id = notice.feed_id;
                feed.aid = notice.aid;
                feed.is_ads = notice.is_ads;
                feed.is_vote = 1;
                FeedDetailsFragment.show(mContext, feed, -1, 0, false);
            }
        });

        View itemRoot = helper.getView(R.id.ll_root);
        itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                notice.has_read = 1;
                VoteListAdapter.this.notifyDataSetChanged();
                // Delegates to the content area's listener, which marks the notice read and
                // notifies again before opening the same feed details.
                contentLayout.callOnClick();
            }
        });

        TextView replyView = helper.getView(R.id.tv_feed_notice_reply);
        replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notice.has_read = 1;
                VoteListAdapter.this.notifyDataSetChanged();
                ReplyCommentFragment.show(mContext, notice);
            }
        });
    }

    /**
     * Same rule as the notice adapter's id lookup: ids 3, 9 and 5 give 9, and empty or null data
     * gives 0 without calling Collections.max.
     */
    public long getLatestNoticeId() {
        long n = 0;
        List<Long> ids = new ArrayList<Long>();
        if (getData() != null && getData().size() > 0) {
            for (ViewPointNotice noticeDetail : getData()) {
                ids.add(noticeDetail.notification_id);
            }
            n = Collections.max(ids);
        }
        return n;
    }
}

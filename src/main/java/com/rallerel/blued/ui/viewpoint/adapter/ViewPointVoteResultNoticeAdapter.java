/*
 * Adapter for a ListView of viewpoint vote-result notices. Each row shows the cover, title,
 * deadline, vote and comment totals, and, for two-option viewpoints, per-option counts, voted
 * icons and a vote bar. The rows live in `details`: setData replaces them, addData appends to them
 * and clear empties them, and each of these calls notifyDataSetChanged. getView reuses rows
 * through a ViewHolder kept in the view tag. Clicking a row marks its item read, redraws the list
 * and opens the detail screen with a BluedViewPoint built from that row's fields.
 */
package com.rallerel.blued.ui.viewpoint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevo.android.core.AppInfo;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.VoteBar;
import com.rallerel.blued.ui.viewpoint.fragment.ViewPointDetailFragment;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;
import com.rallerel.blued.ui.viewpoint.model.ViewPointDetail;
import com.rallerel.blued.utils.AreaUtils;
import com.rallerel.blued.utils.TimeAndDateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewPointVoteResultNoticeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private LoadOptions loadOptions;
    /**
     * Stays null until setData or addData first runs, and getCount reports 0 while it is null.
     */
    private List<ViewPointDetail> details;

    @Override
    public Object getItem(int i) {
        return getDetail(i);
    }

    public ViewPointVoteResultNoticeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);

        // One LoadOptions object is shared by every row, and it uses the same colour resource for
        // the placeholder and for a failed load.
        loadOptions = new LoadOptions();
        loadOptions.imageOnFail = R.color.sara_k;
        loadOptions.defaultImageResId = R.color.sara_k;
    }

    // 获取列表数据中的id最大值
    public long getMaxNotificationId() {
        // Boxes every notification_id and takes the largest, so ids 12, 40 and 7 give 40. A null
        // or empty list returns 0 without calling Collections.max, which throws on an empty
        // collection.
        List<Long> ids = new ArrayList<Long>();
        long n = 0;
        if (details != null && details.size() > 0) {
            for (ViewPointDetail viewPointDetail : details) {
                ids.add(viewPointDetail.notification_id);
            }
            n = Collections.max(ids);
        }
        return n;
    }

    @Override
    public int getCount() {
        if (details != null) {
            return details.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    public void clear() {
        // Empties the list in place and keeps the same instance, then notifies even if the list
        // was never created.
        if (details != null) {
            details.clear();
        }
        notifyDataSetChanged();
    }

    public ViewPointDetail getDetail(int i) {
        return details.get(i);
    }

    public void setData(List<ViewPointDetail> vpdetails) {
        if (details == null) {
            details = new ArrayList<ViewPointDetail>();
        }

        // The caller's list is never kept. Its elements are copied into the adapter's own list,
        // and a null argument leaves the adapter empty.
        details.clear();
        if (vpdetails != null) {
            details.addAll(vpdetails);
        }
        notifyDataSetChanged();
    }

    public void addData(List<ViewPointDetail> vpdetails) {
        if (details == null) {
            details = new ArrayList<ViewPointDetail>();
        }

        // Appends in the given order with no check for duplicates, so the same notification can
        // appear twice.
        if (vpdetails != null) {
            details.addAll(vpdetails);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled view whose tag is not a ViewHolder is dropped, and a fresh row is inflated
        // below.
        if (view != null) {
            if (view.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = null;
            }
        }
        if (view == null) {
            holder = new ViewHolder();

            // Passing the parent with attach set to false applies the parent's layout params
            // without adding the row to it.
            view = inflater.inflate(R.layout.item_viewpoint_notice_vote_result_list, viewGroup, false);

            holder.coverView = (AutoAttachRecyclingImageView) view.findViewById(R.id.img_cover);
            holder.titleView = (TextView) view.findViewById(R.id.tv_viewpoint_title);
            holder.voteCountView = (TextView) view.findViewById(R.id.tv_vote_count);
            holder.commentCountView = (TextView) view.findViewById(R.id.tv_comment_count);
            holder.deadlineView = (TextView) view.findViewById(R.id.tv_deadline);
            holder.voteBar = (VoteBar) view.findViewById(R.id.vote_bar);
            holder.leftVoteIcon = (ImageView) view.findViewById(R.id.img_left_vote_icon);
            holder.rightVoteIcon = (ImageView) view.findViewById(R.id.img_right_vote_icon);
            holder.leftVoteText = (TextView) view.findViewById(R.id.tv_left_vote_text);
            holder.rightVoteText = (TextView) view.findViewById(R.id.tv_right_vote_text);

            view.setTag(holder);
        }

        final ViewPointDetail detail = details.get(i);
        // has_read 0 gets the unread background, and any other value gets the read one; the colour
        // is set on every bind so a recycled row does not keep its old state.
        if (detail.has_read == 0) {
            view.setBackgroundColor(context.getResources().getColor(R.color.nafio_n));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.nafio_b));
        }
        holder.coverView.loadImage(detail.images, loadOptions, null);

        // 标题
        holder.titleView.setText(detail.name);

        // 截止时间
        boolean isWeekDate = TimeAndDateUtils.isSameYear(detail.end_time * 1000L);
        // end_time is in seconds, so it is scaled to milliseconds for the same-year check. A
        // deadline in the current year drops the year and uses "MM-dd HH:mm", while any other
        // deadline keeps "yyyy-MM-dd HH:mm". formatTime receives the raw seconds as a string.
        String format = isWeekDate ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
        holder.deadlineView.setText(TimeAndDateUtils.formatTime(String.valueOf(detail.end_time), format) + context.getResources().getString(R.string.deadline));

        // 投票数
        holder.voteCountView.setText(String.format(context.getResources().getString(R.string.vote_count), AreaUtils.formatCount(context, Long.valueOf(detail.votes_count))));

        // 评论数
        holder.commentCountView.setText(String.format(context.getResources().getString(R.string.comment_count), AreaUtils.formatCount(context, Long.valueOf(detail.comments_count))));

        // 显示投票
        if (detail.item != null && detail.item.size() == 2) {

            // The bar is only drawn when there are exactly two options: item 0 feeds the left side
            // and item 1 the right. The boxed counts are captured for the delayed task.
            final Long leftVotesCount = detail.item.get(0).votes_count;
            final Long rightVotesCount = detail.item.get(1).votes_count;

            holder.voteBar.setVisibility(View.VISIBLE);

            holder.leftVoteText.setText(AreaUtils.formatCount(context, leftVotesCount));
            holder.rightVoteText.setText(AreaUtils.formatCount(context, rightVotesCount));

            if (detail.item.get(0).has_voted == 1) {
                holder.leftVoteIcon.setImageResource(R.drawable.icon_viewpoint_left_voted);
            } else {
                holder.leftVoteIcon.setImageResource(R.drawable.icon_viewpoint_left_unvoted);
            }

            if (detail.item.get(1).has_voted == 1) {
                holder.rightVoteIcon.setImageResource(R.drawable.icon_viewpoint_right_voted);
            } else {
                holder.rightVoteIcon.setImageResource(R.drawable.icon_viewpoint_right_unvoted);
            }

            final VoteBar voteBar = holder.voteBar;

            // The bar becomes visible at once, but its counts are set 200 ms later through the UI
            // handler instead of during binding.
            AppInfo.getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    voteBar.setCounts(leftVotesCount.longValue(), rightVotesCount.longValue());
                }
            }, 200);
        } else {
            // Any other option count resets both sides to a formatted zero with unvoted icons.
            // INVISIBLE hides the bar but keeps its space in the layout.
            holder.leftVoteText.setText(AreaUtils.formatCount(context, 0L));
            holder.rightVoteText.setText(AreaUtils.formatCount(context, 0L));
            holder.leftVoteIcon.setImageResource(R.drawable.icon_viewpoint_left_unvoted);
            holder.rightVoteIcon.setImageResource(R.drawable.icon_viewpoint_right_unvoted);
            holder.voteBar.setVisibility(View.INVISIBLE);
        }

        // The detail screen takes a BluedViewPoint, so the fields it needs are copied from this
        // row. detail.id becomes raw_id and detail.images becomes image.
        final BluedViewPoint viewPoint = new BluedViewPoint();
        viewPoint.name = detail.name;
        viewPoint.comments_count = detail.comments_count;
        viewPoint.end_time = detail.end_time;
        viewPoint.image = detail.images;
        viewPoint.votes_count = detail.votes_count;
        viewPoint.raw_id = detail.id;

        final ImageView coverView = holder.coverView;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mutates the row's own detail object, so the read background appears on the
                // redraw that follows. The cover view is passed along to the detail opener.
                detail.has_read = 1;
                ViewPointVoteResultNoticeAdapter.this.notifyDataSetChanged();
                ViewPointDetailFragment.openDetailWithTransition(context, viewPoint, coverView);
            }
        });

        return view;
    }

    /**
     * Stored as the row view's tag so that findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        public AutoAttachRecyclingImageView coverView; // 观点图片
        public TextView titleView; // 观点标题
        public TextView voteCountView; // 投票数
        public TextView commentCountView; // 评论数
        public TextView deadlineView; // 截止时间
        public VoteBar voteBar; // 投票进度条
        public ImageView leftVoteIcon;
        public ImageView rightVoteIcon;
        public TextView leftVoteText; // 左选项
        public TextView rightVoteText; // 右选项
    }
}

/*
 * Shows viewpoint items as list rows, each with a cover image, title, deadline, vote count and
 * comment count. Tapping the cover first requests every click URL the item carries, then opens its
 * detail screen with a transition from the cover. Binding is done in static bindView methods, so
 * other code can fill the same ViewHolder, and the backing list is created on the first set or
 * append.
 */
package com.rallerel.blued.ui.viewpoint.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.http.FindHttpUtils;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.viewpoint.fragment.ViewPointDetailFragment;
import com.rallerel.blued.ui.viewpoint.model.BluedViewPoint;
import com.rallerel.blued.utils.StringUtils;
import com.rallerel.blued.utils.TimeAndDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说说列表Adapter
 */
public class ViewPointListAdapter extends BaseAdapter {

    /**
     * Null until setViewPoints or appendViewPoints first runs; getCount treats null as zero rows.
     */
    private List<BluedViewPoint> viewPoints;

    private Context context;

    private LayoutInflater inflater;

    private LoadOptions options;


    @Override
    public Object getItem(int position) {
        return this.getViewPoint(position);
    }

    /**
     * Covers show the sara_k colour while loading and on failure.
     */
    public ViewPointListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        options = new LoadOptions();
        options.imageOnFail = R.color.sara_k;
        options.defaultImageResId = R.color.sara_k;
    }

    @Override
    public int getCount() {
        if (this.viewPoints != null) {
            return viewPoints.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not distinguish rows.
        return 0;
    }

    public BluedViewPoint getViewPoint(int position) {
        return this.viewPoints.get(position);
    }

    /**
     * Copies the entries into the adapter's own list; null clears it, and the view is refreshed
     * either way.
     */
    public void setViewPoints(List<BluedViewPoint> viewPoints) {
        if (this.viewPoints == null) {
            this.viewPoints = new ArrayList<BluedViewPoint>();
        }
        this.viewPoints.clear();
        if (viewPoints != null) {
            this.viewPoints.addAll(viewPoints);
        }
        notifyDataSetChanged();
    }

    /**
     * Refreshes even when nothing was added.
     */
    public void appendViewPoints(List<BluedViewPoint> viewPoints) {
        if (this.viewPoints == null) {
            this.viewPoints = new ArrayList<BluedViewPoint>();
        }
        if (viewPoints != null) {
            this.viewPoints.addAll(viewPoints);
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing, not even a refresh, before any list has been set.
     */
    public void clearViewPoints() {
        if (this.viewPoints != null) {
            this.viewPoints.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * A recycled view is reused only when its tag holds this adapter's ViewHolder; otherwise a new
     * row is inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = null;
            }
        }
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_viewpoint_list, parent, false);
            holder.coverImage = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.img_cover);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.peopleCountView = (TextView) convertView.findViewById(R.id.tv_people_count);
            holder.commentCountView = (TextView) convertView.findViewById(R.id.tv_comment_count);
            convertView.setTag(holder);
        }
        final BluedViewPoint viewPoint = this.viewPoints.get(position);
        bindView(this.context, holder, viewPoint, options);

        return convertView;
    }

    /**
     * end_time is in seconds: it is multiplied by 1000 for the same-year check and passed as
     * seconds to formatTime. A deadline within the current year drops the year from the format
     * ("MM-dd HH:mm"), and the deadline label is appended after it. A viewpointFrom of 1 also logs
     * the discovery_hot event on tap.
     */
    public static void bindView(final Context context, ViewHolder holder, final BluedViewPoint viewPoint, LoadOptions options, final int viewpointFrom) {
        holder.coverImage.loadImage(viewPoint.image, options, null);
        holder.titleView.setText(viewPoint.name);
        String dayOfWeekFormat = "yyyy-MM-dd HH:mm";
        if (TimeAndDateUtils.isSameYear(viewPoint.end_time * 1000L)) {
            dayOfWeekFormat = "MM-dd HH:mm";
        }
        holder.dateView.setText(TimeAndDateUtils.formatTime(String.valueOf(viewPoint.end_time), dayOfWeekFormat) + context.getResources().getString(R.string.deadline));
        holder.peopleCountView.setText(String.format(context.getResources().getString(R.string.vote_count), StringUtils.formatCount(Long.toString(viewPoint.votes_count))));
        holder.commentCountView.setText(String.format(context.getResources().getString(R.string.comment_count), StringUtils.formatCount(Long.toString(viewPoint.comments_count))));

        final AutoAttachRecyclingImageView coverView = holder.coverImage;

        holder.coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewpointFrom == 1) {
                    InstantLog.logEvent("discovery_hot");
                }
                // Click URLs are requested, in order, only when show_url is non-null and click_url
                // has at least one entry.
                if (viewPoint.show_url != null && viewPoint.click_url != null && viewPoint.click_url.length > 0) {
                    for (int i = 0; i < viewPoint.click_url.length; i++) {
                        FindHttpUtils.visitUrl(viewPoint.click_url[i]);
                    }
                }
                ViewPointDetailFragment.openDetailWithTransition(context, viewPoint, coverView);
            }
        });
    }

    /**
     * Binds with source 0, which logs no event.
     */
    public static void bindView(final Context context, ViewHolder holder, final BluedViewPoint viewPoint, LoadOptions options) {
        bindView(context, holder, viewPoint, options, 0);
    }

    public class ViewHolder {
        public TextView titleView, dateView, peopleCountView, commentCountView;
        public AutoAttachRecyclingImageView coverImage;
    }

    public interface VIEWPOINT_FROM {
    }
}

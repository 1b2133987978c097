/*
 * Lists camera filters for selection, with an extra entry named "null" at index 0 that means no
 * filter. Binding runs onBindViewHolder, then bindItem, then applyFilter, which sets the label and
 * thumbnail by filter name, highlights the row whose name equals the filter stored in
 * FlashSharePreferenceMgr, and attaches a click handler. selectedPosition is shared between
 * binding and clicks: binding the stored row sets it, and a click on another row changes it,
 * rebinds every row, tells the listener and stores the choice. setOnFilterChangeListener must be
 * called before the first click, since notifyFilterSelected calls the listener directly.
 */
package com.rallerel.blued.ui.find.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.ImageUtils;
import com.kiwi.tracker.bean.KwFilter;
import com.rallerel.blued.R;
import com.rallerel.blued.customview.roundimage.RoundedLocalView;
import com.rallerel.blued.log.InstantLog;
import com.rallerel.blued.ui.find.manager.FlashSharePreferenceMgr;

import java.util.ArrayList;
import java.util.List;

public class FlashFilterAdapter extends RecyclerView.Adapter {

    private List<KwFilter> filters;

    /**
     * The given list is copied after the sentinel, so adapter position p holds the caller's filter
     * p-1; with 8 filters there are 9 rows.
     */
    public FlashFilterAdapter(Context context, List<KwFilter> filters) {
        // 加入一个原图用来取消filter
        this.filters = new ArrayList<KwFilter>();
        // Named with the string "null" so it matches both the "null" branch in applyFilter and the
        // "null" stored when the off row is clicked.
        KwFilter noneFilter = new KwFilter();
        noneFilter.setName("null");
        this.filters.add(noneFilter);
        this.filters.addAll(filters);
        this.context = context;
    }

    /**
     * Finds the child views once and keeps them in the holder, so binding only sets their content.
     */
    public FilterHolder createFilterHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.flash_filter_item, parent, false);
        FilterHolder viewHolder = new FilterHolder(view);
        viewHolder.frameBg = view.findViewById(R.id.frame_bg);
        viewHolder.thumbImage = (RoundedLocalView) view.findViewById(R.id.filter_thumb_image);
        viewHolder.nameText = (TextView) view.findViewById(R.id.filter_thumb_name);
        viewHolder.strokeView = view.findViewById(R.id.filter_stoke);
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterHolder(parent, viewType);
    }

    private onFilterChangeListener listener;
    /**
     * Starts at 0, the off row, until a bound row's name matches the stored filter.
     */
    private int selectedPosition = 0;
    protected Context context;

    protected void applyFilter(final FilterHolder holder, final int position, Bitmap thumb, final String filterName) {
        if (TextUtils.equals(filterName,
                "null")) {
            holder.nameText.setText(context.getResources().getString(R.string.live_filter_off));
            holder.thumbImage.setImageBitmap(ImageUtils.getBitmap(context.getResources(), R.drawable.flash_origin));
        } else  if (TextUtils.equals(filterName,
                "sierra")) {
            holder.nameText.setText(context.getResources().getString(R.string.live_filter_sierra));
            holder.thumbImage.setImageBitmap(ImageUtils.getBitmap(context.getResources(), R.drawable.flash_sierra));
        } else  if (TextUtils.equals(filterName,
                "evergreen")) {
            holder.nameText.setText(context.getResources().getString(R.string.live_filter_evergreen));
            holder.thumbImage.setImageBitmap(ImageUtils.getBitmap(context.getResources(), R.drawable.flash_evergreen));
        }else  if (TextUtils.equals(filterName,
                "healthy")) {
            holder.nameText.setText(context.getResources().getString(R.string.live_filter_healthy));
            holder.thumbImage.setImageBitmap(ImageUtils.getBitmap(context.getResources(), R.drawable.flash_healthy));
        }else  if (TextUtils.equals(filterName,
                "rise")) {
            holder.nameText.setText(context.getResources().getString(R.string.flash_filter_rise));
            holder.thumbImage.setImageBitmap(ImageUtils.getBitmap(context.getResources(), R.drawable.flash_rise));
        }else  if (TextUtils.equals(filterName,
                "sutro")) {
            holder.nameText.setText(context.getResources().getString(R.string.flash_filter_sutro));
            holder.thumbImage.setImageBitmap(ImageUtils.getBitmap(context.getResources(), R.drawable.flash_sutro));
        }else  if (TextUtils.equals(filterName,
                "antique")) {
            holder.nameText.setText(context.getResources().getString(R.string.flash_filter_anitique));
            holder.thumbImage.setImageBitmap(ImageUtils.getBitmap(context.getResources(), R.drawable.flash_antique));
        }else  if (TextUtils.equals(filterName,
                "xibu")) {
            holder.nameText.setText(context.getResources().getString(R.string.flash_filter_xibu));
            holder.thumbImage.setImageBitmap(ImageUtils.getBitmap(context.getResources(), R.drawable.flash_xibu));
        }else  if (TextUtils.equals(filterName,
                "brannan")) {
            holder.nameText.setText(context.getResources().getString(R.string.flash_filter_branan));
            holder.thumbImage.setImageBitmap(ImageUtils.getBitmap(context.getResources(), R.drawable.flash_brannan));
        }

        // Example: stored "rise" and this row is "rise" at position 5, so the stroke shows, the
        // text turns nafio_a and selectedPosition becomes 5. The off row matches when the stored
        // value is "null".
        if (TextUtils.equals(FlashSharePreferenceMgr.getInstance().getFlashFilter() ,
                filterName)) {
            holder.strokeView.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.nafio_a));
            selectedPosition = position;
        } else {
            holder.strokeView.setVisibility(View.GONE);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.nafio_b));
        }

        // position and filterName are captured per bind, so a recycled holder gets a fresh handler
        // with its new row's values.
        holder.frameBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the already selected row changes nothing and logs nothing.
                if (selectedPosition == position) {
                    return;
                } else {
                    selectedPosition = position;
                    // The rebind runs on the next layout pass, after the preference below is
                    // written, so each row's highlight follows the new stored name.
                    notifyDataSetChanged();
                    notifyFilterSelected(position);
                    // The off row stores "null" and turns beauty off; every other row stores its
                    // own name and turns beauty on.
                    if (position == 0) {
                        FlashSharePreferenceMgr.getInstance().setFlashFilter("null");
                        FlashSharePreferenceMgr.getInstance().setBeautyEnabled(false);
                    } else {
                        FlashSharePreferenceMgr.getInstance().setFlashFilter(filterName);
                        FlashSharePreferenceMgr.getInstance().setBeautyEnabled(true);
                    }
                    // Logs a 1-based position, so the off row is sent as "1".
                    InstantLog.logEvent("instant_chat_filters", (position+1)+"");

                }
            }
        });
    }

    /**
     * Looks up the row's filter by adapter position, so index 0 is the sentinel and the rest are
     * the caller's filters.
     */
    public void bindItem(FilterHolder holder, int position) {
        KwFilter filter = this.filters.get(position);
        Bitmap default_thumb = null;
        if (default_thumb == null) { // fall back
            default_thumb = ImageUtils.getBitmap(context.getResources(),
                    R.drawable.flash_filter_thumb_original);
        }
        String name = "";
        name = filter.getName();
        applyFilter(holder, position, default_thumb, name);
    }

    /**
     * Receives null for the off row, otherwise the chosen KwFilter.
     */
    public static interface onFilterChangeListener {
        void onFilterSelected(KwFilter filter);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((FilterHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // filters is set in the constructor and always holds the sentinel, so the count is at
        // least 1.
        return filters == null ? 0 : filters.size();
    }

    class FilterHolder extends RecyclerView.ViewHolder {
        View frameBg;
        RoundedLocalView thumbImage;
        TextView nameText;
        View strokeView;

        public FilterHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnFilterChangeListener(onFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Because the sentinel fills index 0, the adapter position indexes filters directly with no
     * offset.
     */
    protected void notifyFilterSelected(int position) {
        if (position == 0) { // none
            listener.onFilterSelected(null);
        } else {
            listener.onFilterSelected(filters.get(position));
        }
    }

    /** Rebinds the rows, so the highlight follows the stored filter. */
    public void refresh() {
        notifyDataSetChanged();
    }
}

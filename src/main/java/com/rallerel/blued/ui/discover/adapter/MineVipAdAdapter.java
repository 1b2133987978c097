/*
 * Feeds an endless row of VIP broadcast cards: getItemCount reports Integer.MAX_VALUE and
 * onBindViewHolder maps each position back onto the real list with a modulo. Title and content
 * share one text color chosen by colorStyle. The logo is loaded only when present, and taps report
 * the wrapped index rather than the raw position.
 */
package com.rallerel.blued.ui.discover.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.discover.model.MineEntryInfo;

import java.util.List;

public class MineVipAdAdapter extends RecyclerView.Adapter<MineVipAdAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Selects the text color: 0 is nafio_b, 1 is nafio_vip and 2 is nafio_f; it starts at 0.
     */
    private int colorStyle;
    private List<MineEntryInfo.VipBroadcast> items;

    public MineVipAdAdapter(Context context, List<MineEntryInfo.VipBroadcast> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_mine_vip_ad, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A non-null but empty list still reports Integer.MAX_VALUE rows, so this guard returns
        // before the modulo would divide by zero, leaving the view as inflated.
        if (items == null || items.size() == 0 || holder == null) {
            return;
        }

        // Wraps the position: with 3 items, position 7 gives index 1 and position 9 gives index 0.
        final int index = position % items.size();

        // Any colorStyle outside 0 to 2 keeps this default, the same color as style 0.
        int color = context.getResources().getColor(R.color.nafio_b);
        switch (colorStyle) {
            case 0:
                color = context.getResources().getColor(R.color.nafio_b);
                break;
            case 1:
                color = context.getResources().getColor(R.color.nafio_vip);
                break;
            case 2:
                color = context.getResources().getColor(R.color.nafio_f);
                break;
        }

        holder.title.setText(items.get(index).title);
        holder.title.setTextColor(color);

        holder.content.setText(items.get(index).content);
        holder.content.setTextColor(color);

        // Without a logo the image is hidden, so a recycled holder does not keep an earlier card's
        // picture visible.
        if (!TextUtils.isEmpty(items.get(index).logo)) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.loadImage(items.get(index).logo);
        } else {
            holder.image.setVisibility(View.GONE);
        }

        // Reports index rather than position, so the listener can use it directly on the broadcast
        // list.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, index);
                }
            }
        });
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    // Endless list: positions wrap around the broadcast items
    @Override
    public int getItemCount() {
        return items == null ? 0 : Integer.MAX_VALUE;
    }

    /**
     * Rebinds every row so the new color reaches cards already on screen.
     */
    public void setColorStyle(int colorStyle) {
        this.colorStyle = colorStyle;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView title;
        public TextView content;
        public AutoAttachRecyclingImageView image;

        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.layout);
            title = view.findViewById(R.id.tv_title);
            content = view.findViewById(R.id.tv_content);
            image = view.findViewById(R.id.img);
        }
    }
}

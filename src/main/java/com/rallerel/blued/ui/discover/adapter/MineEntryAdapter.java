/*
 * Binds entry rows from MineEntryInfo._more_columns into item_mine_entry views. A tap on a row's
 * container goes, with that row's item, to an optional OnItemClickListener. Each item picks a
 * local resource or a remote URL for its icon and title, plus optional right-hand text and icon, a
 * new badge or red dot, and a small or big divider. Holders are recycled, so each branch sets the
 * visibility of both options it chooses between, and no state from an earlier row lingers.
 */
package com.rallerel.blued.ui.discover.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.discover.model.MineEntryInfo;
import com.rallerel.blued.utils.StringDealwith;

import java.util.List;

public class MineEntryAdapter extends RecyclerView.Adapter<MineEntryAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<MineEntryInfo._more_columns> items;

    public MineEntryAdapter(Context context, List<MineEntryInfo._more_columns> items) {
        this.context = context;
        this.items = items;
        // The inflater is made once here and shared by every onCreateViewHolder call.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_mine_entry, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }

        final MineEntryInfo._more_columns item = items.get(position);
        // A hidden item still takes a position; only its container collapses and the rest of the
        // binding is skipped.
        if (item.isHide) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            // Local items use the resource ids iconRec and titleRec; others use the URL in icon
            // and the text in title.
            if (item.isLocal) {
                // Reset clears what a recycled view was showing before the new image is set.
                holder.icon.reset();
                holder.icon.setImageResource(item.iconRec);
                holder.title.setText(item.titleRec);
            } else {
                holder.icon.reset();
                holder.icon.loadImage(item.icon);
                holder.title.setText(item.title);
            }

            // The right-hand text and icon are shown independently, each only when its field is
            // non-empty according to StringDealwith.isEmpty.
            if (!StringDealwith.isEmpty(item.recommend_text)) {
                holder.rightText.setText(item.recommend_text);
                holder.rightText.setVisibility(View.VISIBLE);
            } else {
                holder.rightText.setVisibility(View.GONE);
            }

            if (!StringDealwith.isEmpty(item.recommend_icon)) {
                holder.rightIcon.loadImage(item.recommend_icon);
                holder.rightIcon.setVisibility(View.VISIBLE);
            } else {
                holder.rightIcon.setVisibility(View.GONE);
            }

            // is_new wins over is_red_dot: with both equal to 1 only the new badge shows, and any
            // value other than 1 counts as off.
            if (item.is_new == 1) {
                holder.newBadge.setVisibility(View.VISIBLE);
                holder.redDot.setVisibility(View.GONE);
            } else if (item.is_red_dot == 1) {
                holder.newBadge.setVisibility(View.GONE);
                holder.redDot.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
                holder.redDot.setVisibility(View.GONE);
            }


            // Exactly one of the two dividers is visible.
            if (item.isLineBig) {
                holder.smallLine.setVisibility(View.GONE);
                holder.bigLine.setVisibility(View.VISIBLE);
            } else {
                holder.smallLine.setVisibility(View.VISIBLE);
                holder.bigLine.setVisibility(View.GONE);
            }

            // The listener captures this binding's item, so the callback receives the item object
            // rather than a position.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, item);
                    }
                }
            });
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, MineEntryInfo._more_columns item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * Views are looked up once per holder; line_small and line_big are the two dividers, and
     * img_right and tv_right are the right-hand icon and text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public AutoAttachRecyclingImageView icon;
        public TextView title;
        public ImageView newBadge;
        public ImageView redDot;
        public View smallLine;
        public View bigLine;

        public AutoAttachRecyclingImageView rightIcon;
        public TextView rightText;


        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.layout);
            icon = view.findViewById(R.id.img_icon);
            title = view.findViewById(R.id.tv_title);
            redDot = view.findViewById(R.id.iv_dot);
            newBadge = view.findViewById(R.id.iv_new);

            smallLine = view.findViewById(R.id.line_small);
            bigLine = view.findViewById(R.id.line_big);

            rightIcon = view.findViewById(R.id.img_right);
            rightText = view.findViewById(R.id.tv_right);
        }
    }
}

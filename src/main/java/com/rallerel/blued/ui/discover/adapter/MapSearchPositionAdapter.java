/*
 * Lists strings as rows of item_map_search_position, one TextView per row. Taps go to an optional
 * OnItemClickListener with the row's current adapter position. setItems swaps the list and rebinds
 * every row.
 */
package com.rallerel.blued.ui.discover.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallerel.blued.R;

import java.util.List;

public class MapSearchPositionAdapter extends RecyclerView.Adapter<MapSearchPositionAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<String> items;

    public MapSearchPositionAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the stored context each time a holder is created, not from
        // the parent.
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_map_search_position, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only called for positions below getItemCount, so items is non-null here.
        holder.titleView.setText(items.get(position));

        // A new listener replaces the old one on each bind; it reads the position at click time
        // instead of capturing position, so a moved row reports its current index.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while holder.getAdapterPosition() equals RecyclerView.NO_POSITION.
                if (onItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    /**
     * Null until setOnItemClickListener is called, and taps do nothing before that.
     */
    private OnItemClickListener onItemClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Keeps the given list itself, so later edits to it made elsewhere reach the screen only after
     * another notify call.
     */
    public void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout itemLayout;
        public TextView titleView;

        public ViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item);
            titleView = view.findViewById(R.id.tv);
        }
    }
}

/*
 * Shows a horizontal list of entry cells, each with an icon and a name. The name is coloured with
 * the entry's colour string when Color.parseColor accepts it, and drawn dark grey otherwise. The
 * list is the caller's own and is only read here; a null list counts as empty. A tap reports the
 * cell's current adapter position, so the listener looks the entry up itself.
 */
package com.rallerel.blued.ui.find.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.find.model.JoyEntryModel;

import java.util.List;

/**
 * The shortcut row of the nearby page: one cell per entry (its icon, and its name in the entry's
 * colour when that is a valid "#RRGGBB"). A tap goes to the item click listener with the cell's
 * position.
 */
public class HomeNearbyEntrancesAdapter extends RecyclerView.Adapter<HomeNearbyEntrancesAdapter.EntranceHolder> {

    public interface HomeNearbyEntranceItemClickListener {
        void onItemClick(View itemView, int position);
    }

    private final Context context;
    private final List<JoyEntryModel> entries;
    /**
     * One LoadOptions is shared by every cell, with the default picture shown both while loading
     * and when loading fails.
     */
    private final LoadOptions options = new LoadOptions();
    private HomeNearbyEntranceItemClickListener listener;

    public HomeNearbyEntrancesAdapter(Context context, List<JoyEntryModel> entries) {
        this.context = context;
        this.entries = entries;
        options.imageOnLoading = R.drawable.defaultpicture;
        options.imageOnFail = R.drawable.defaultpicture;
    }

    public void setOnItemClickListener(HomeNearbyEntranceItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public EntranceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntranceHolder(LayoutInflater.from(context).inflate(R.layout.item_home_nearby_entrance, parent, false));
    }

    @Override
    public void onBindViewHolder(final EntranceHolder holder, int position) {
        JoyEntryModel entry = entries.get(position);
        // A null entry still gets a cell, with an empty name, the default colour and a null icon
        // address.
        holder.name.setText(entry == null ? "" : entry.name);
        // Dark grey is the fallback. For example, "#FF8800" is parsed and replaces it, while a
        // string parseColor rejects throws and leaves dark grey.
        int color = Color.DKGRAY;
        if (entry != null && entry.color != null) {
            try {
                color = Color.parseColor(entry.color);
            } catch (IllegalArgumentException ignored) {
                // not a colour: the default stays
            }
        }
        holder.name.setTextColor(color);
        holder.icon.loadImage(entry == null ? null : entry.icon, options, null);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than taken from the bind call, because
                // items may have moved since binding. NO_POSITION, for example on a cell being
                // removed, produces no callback.
                int at = holder.getAdapterPosition();
                if (listener != null && at != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, at);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be attached before data exists.
        return entries == null ? 0 : entries.size();
    }

    static class EntranceHolder extends RecyclerView.ViewHolder {
        final AutoAttachRecyclingImageView icon;
        final TextView name;

        EntranceHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.img_entrance_icon);
            name = itemView.findViewById(R.id.tv_entrance_name);
        }
    }
}

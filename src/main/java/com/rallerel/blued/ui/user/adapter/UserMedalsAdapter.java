/*
 * Feeds a RecyclerView with one square image view per medal, loading each medal's icon and using
 * its name as the content description. The views are built in code without a layout file. Taps go
 * to the listener set with setOnItemClickListener, which is read at tap time, so a listener set
 * after binding still receives them.
 */
package com.rallerel.blued.ui.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.ui.user.model.AnchorMedal;

import java.util.ArrayList;
import java.util.List;

/** The profile's horizontal medal row: one medal icon per item; a tap reports its position. */
public class UserMedalsAdapter extends RecyclerView.Adapter<UserMedalsAdapter.MedalHolder> {

    public interface RecyclerViewItemClickListener {
        void onItemClick(View v, int position);
    }

    private final Context context;
    private final List<AnchorMedal> medals;
    private final LoadOptions options = new LoadOptions();
    private RecyclerViewItemClickListener listener;

    public UserMedalsAdapter(Context context, List<AnchorMedal> medals) {
        this.context = context;
        // A null list becomes an empty one. A given list is kept by reference, so changes made to
        // it show after a notify call.
        this.medals = medals == null ? new ArrayList<AnchorMedal>() : medals;
    }

    /** The listener told which medal was tapped. */
    public void setOnItemClickListener(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MedalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The icon is 36 dp in pixels, with a quarter of that as the gap to the next icon: at
        // density 3 the icon is 108 pixels and the gap is 27.
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        AutoAttachRecyclingImageView icon = new AutoAttachRecyclingImageView(context);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.rightMargin = size / 4;
        icon.setLayoutParams(lp);
        return new MedalHolder(icon);
    }

    @Override
    public void onBindViewHolder(final MedalHolder holder, int position) {
        AnchorMedal medal = medals.get(position);
        holder.icon.loadImage(medal.icon, options, null);
        holder.icon.setContentDescription(medal.name);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The holder's current adapter position is used instead of the bound position,
                    // so it stays correct after items move. It can be RecyclerView.NO_POSITION
                    // while the holder is not tied to an item.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }

    static class MedalHolder extends RecyclerView.ViewHolder {
        final AutoAttachRecyclingImageView icon;

        MedalHolder(AutoAttachRecyclingImageView icon) {
            super(icon);
            this.icon = icon;
        }
    }
}

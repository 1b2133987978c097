/*
 * Shows a list of sticker configurations as named cells and remembers which one is picked, by
 * name. A tap on a cell that is not already picked moves the highlight to it. It then passes the
 * sticker to the handler, except for the NO_STICKER entry. Finally it passes the sticker to the
 * change listener, including NO_STICKER. Both callbacks are optional.
 */
package com.rallerel.blued.ui.find.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kiwi.tracker.bean.conf.StickerConfig;
import com.rallerel.blued.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The flash chat's sticker grid. Tapping a sticker picks it (the "none" entry takes it off): the
 * handler applies (stores) it and the change listener puts it on the face.
 */
public class FlashStickerAdapter extends RecyclerView.Adapter<FlashStickerAdapter.StickerHolder> {

    public interface IStickerHandler {
        void onStickerApplied(StickerConfig sticker);
    }

    public interface onStickerChangeListener {
        void onStickerSelected(StickerConfig sticker);
    }

    private final Context context;
    /**
     * The adapter keeps its own list, so later changes to the caller's list do not reach it.
     */
    private final List<StickerConfig> stickers = new ArrayList<StickerConfig>();
    private final IStickerHandler handler;
    private final onStickerChangeListener changeListener;
    /**
     * Starting with the "none" entry's name means that entry is highlighted until the user picks
     * another.
     */
    private String selectedName = StickerConfig.NO_STICKER.getName();

    public FlashStickerAdapter(Context context, List<StickerConfig> stickers, IStickerHandler handler,
                               onStickerChangeListener changeListener) {
        this.context = context;
        this.stickers.addAll(stickers);
        this.handler = handler;
        this.changeListener = changeListener;
    }

    /** Replaces the stickers with the list as given. */
    public void updateStickers(List<StickerConfig> list) {
        // A null list leaves the grid empty.
        stickers.clear();
        if (list != null) {
            stickers.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerHolder(LayoutInflater.from(context).inflate(R.layout.flash_sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        final StickerConfig sticker = stickers.get(position);
        // The "none" entry is recognised by identity with the NO_STICKER constant and is labelled
        // with the "off" string instead of its name.
        holder.name.setText(sticker == StickerConfig.NO_STICKER ? context.getString(R.string.live_filter_off) : sticker.getName());
        // Selection is decided by comparing names, so two stickers sharing a name would both show
        // as selected.
        holder.itemView.setSelected(TextUtils.equals(selectedName, sticker.getName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the sticker already picked does nothing, so neither callback fires twice
                // for the same choice.
                if (TextUtils.equals(selectedName, sticker.getName())) {
                    return;
                }
                selectedName = sticker.getName();
                // The whole list is rebound so the old cell loses its highlight and the new one
                // gains it.
                notifyDataSetChanged();
                // Only real stickers reach the handler; picking "none" reaches just the change
                // listener below.
                if (sticker != StickerConfig.NO_STICKER && handler != null) {
                    handler.onStickerApplied(sticker);
                }
                if (changeListener != null) {
                    changeListener.onStickerSelected(sticker);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        final TextView name;

        StickerHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.sticker_name);
        }
    }
}

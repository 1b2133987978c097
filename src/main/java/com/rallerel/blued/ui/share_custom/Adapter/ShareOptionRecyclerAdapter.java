/*
 * RecyclerView adapter for a share menu's option row. Each item is a string resource id shown in a
 * centred TextView, and a tap passes that id to the listener. The adapter holds the list by
 * reference, so a caller that changes it through getOptions must also notify the adapter.
 */
package com.rallerel.blued.ui.share_custom.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The option row of a share menu: one label per option; a tap reports the option's string id. */
public class ShareOptionRecyclerAdapter extends RecyclerView.Adapter<ShareOptionRecyclerAdapter.OptionHolder> {

    public interface ShareOptionsItemClickListener {
        /** optionRes is the option's label string id (R.string.report, R.string.qr_code...). */
        void onOptionClick(int optionRes);
    }

    private final Context context;
    private final List<Integer> options;
    private final ShareOptionsItemClickListener listener;

    public ShareOptionRecyclerAdapter(Context context, List<Integer> options, ShareOptionsItemClickListener listener) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and getOptions never see null.
        this.options = options == null ? new ArrayList<Integer>() : options;
        this.listener = listener;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<Integer> getOptions() {
        return options;
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float d = context.getResources().getDisplayMetrics().density;
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        // Padding of 12dp at the sides and 14dp above and below; with a density of 2 that is 24
        // and 28 px.
        label.setPadding((int) (12 * d), (int) (14 * d), (int) (12 * d), (int) (14 * d));
        label.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OptionHolder(label);
    }

    @Override
    public void onBindViewHolder(final OptionHolder holder, int position) {
        // The id is read at bind time and captured by the listener, so a tap reports the option
        // currently shown, even after the holder is reused.
        final int option = options.get(position);
        // setText with an int treats it as a string resource id, so each option must be a valid
        // id.
        holder.label.setText(option);
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (listener != null) {
                    listener.onOptionClick(option);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * The holder keeps the TextView already typed, so binding needs no lookup or cast.
     */
    static class OptionHolder extends RecyclerView.ViewHolder {
        final TextView label;

        OptionHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }
}

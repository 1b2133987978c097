/*
 * Shows place search results in a list and reports a tapped place to one listener; the adapter
 * holds its own copy of the results, replaced by setData and extended by addData.
 */
package com.rallerel.blued.ui.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.msg.model.PositionPOIModel;

import java.util.ArrayList;
import java.util.List;

/** The places found for a location search: name and address; a tap picks the place. */
public class LocationAdapter extends BaseAdapter {

    public interface PositonItemClickListener {
        void onItemClick(PositionPOIModel position);
    }

    private final Context context;
    private final List<PositionPOIModel> items = new ArrayList<PositionPOIModel>();
    /**
     * Only one listener is held; setting another replaces it, and null turns taps off.
     */
    private PositonItemClickListener listener;

    public LocationAdapter(Context context) {
        this.context = context;
    }

    public void setOnPositionItemClickListener(PositonItemClickListener listener) {
        this.listener = listener;
    }

    /** Replaces the places (a copy: the caller may go on changing its list). */
    public void setData(List<PositionPOIModel> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the current places; null adds nothing but the list still refreshes.
     */
    public void addData(List<PositionPOIModel> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PositionPOIModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids don't follow a place across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_location, parent, false);
        }
        final PositionPOIModel item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_location_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.tv_location_address)).setText(item.address);
        // A new listener is set on each bind so a recycled row reports the place it now shows; the
        // listener field is read at tap time, so one set later still gets the tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        return convertView;
    }
}

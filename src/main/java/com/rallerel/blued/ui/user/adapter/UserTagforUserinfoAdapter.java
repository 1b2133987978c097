/*
 * Adapts a list of tags to plain TextView cells built in code, one centered single-line label per
 * tag name. Only newly made cells get padding and the background, while every call sets the text.
 * UserTagAdapter builds on this by restyling the cell after the call.
 */
package com.rallerel.blued.ui.user.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.user.model.UserTag;

import java.util.ArrayList;
import java.util.List;

/** The profile's tag cells ("I am" / "Looking for"): one rounded label per tag name. */
public class UserTagforUserinfoAdapter extends BaseAdapter {
    private final Context context;
    private final List<UserTag> tags;

    public UserTagforUserinfoAdapter(Context context, List<UserTag> tags) {
        this.context = context;
        // A null list is treated as no tags.
        this.tags = tags == null ? new ArrayList<UserTag>() : tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    /** The tag at a cell. */
    public UserTag getUserTag(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view that is not a TextView is not reused, and a new cell is made.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : null;
        if (cell == null) {
            float d = context.getResources().getDisplayMetrics().density;
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setSingleLine(true);
            // Padding is 6 dp at the sides and 4 dp at top and bottom: at density 2 that is 12 and
            // 8 pixels.
            cell.setPadding((int) (6 * d), (int) (4 * d), (int) (6 * d), (int) (4 * d));
            cell.setBackgroundResource(R.drawable.user_tag_bg);
        }
        cell.setText(tags.get(position).name);
        return cell;
    }
}

package com.rallerel.blued.ui.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.user.model.UserTag;

import java.util.List;

/** The tag editors' cells: one label per tag, drawn selected while the tag is checked. */
public class UserTagAdapter extends UserTagforUserinfoAdapter {

    public UserTagAdapter(Context context, List<UserTag> tags) {
        super(context, tags);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = super.getView(position, convertView, parent);
        cell.setBackgroundResource(R.drawable.tags_tag_cell);
        cell.setSelected(getUserTag(position).checked == 1);
        return cell;
    }
}

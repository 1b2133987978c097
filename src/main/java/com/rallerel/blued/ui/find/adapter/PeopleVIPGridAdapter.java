/*
 * Reuses the nearby grid's data handling and profile tap, with two columns and its own cell
 * layout. After the base binding, it shows a VIP mark when the user's vip_grade is above 0.
 */
package com.rallerel.blued.ui.find.adapter;

import android.content.Context;
import android.view.View;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.find.model.UserFindResult;

import java.util.List;

/**
 * The "selected for you" grid: two larger columns, and a VIP mark on members (vip_grade above 0).
 */
public class PeopleVIPGridAdapter extends PeopleGridAdapter {

    public PeopleVIPGridAdapter(List<UserFindResult> people, Context context, String sourceType) {
        super(people, context, sourceType);
    }

    @Override
    public int getSpanCount() {
        return 2;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_nearby_people_vip_grid;
    }

    @Override
    public void onBindViewHolder(PeopleHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The mark is set visible or gone on every bind, because recycled cells keep the previous
        // user's state. The cell layout must contain img_vip_mark.
        holder.itemView.findViewById(R.id.img_vip_mark).setVisibility(people.get(position).vip_grade > 0 ? View.VISIBLE : View.GONE);
    }
}

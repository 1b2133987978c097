/*
 * Fills one group row's views from a BluedGroupLists through static helpers; the class holds no
 * state of its own. bindGroup hides the title row, loads the avatar or falls back to the default
 * head image, and formats the member count, city and distance with locale-dependent helpers. Each
 * text goes through setOrHide, which skips views the holder lacks and hides empty values, and the
 * verify mark is set last.
 */
package com.rallerel.blued.ui.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.RoundedImageView;
import com.bramevo.android.utils.BlueAppLocal;
import com.rallerel.blued.R;
import com.rallerel.blued.ui.group.model.BluedGroupLists;
import com.rallerel.blued.utils.CommonMethod;
import com.rallerel.blued.utils.StringDealwith;

/** A group row (avatar, name, member count, city, distance, verify mark), bound through its ViewHolder. */
public class GroupListsAdapter {

    /**
     * Filled by the caller. bindGroup null-checks titleLayout, verifyIcon and the four text views,
     * but avatar must be set.
     */
    public static class ViewHolder {
        /** The section title row and its text (hidden for a single row). */
        public LinearLayout titleLayout;
        public TextView titleText;
        /** The clickable info area. */
        public LinearLayout infoLayout;
        public RoundedImageView avatar;
        /** Name, member count, distance, city. */
        public TextView nameText;
        public TextView memberCountText;
        public TextView distanceText;
        public TextView cityText;
        /** The verify mark. */
        public ImageView verifyIcon;
    }

    /** Fills one row from a group; empty values hide their view. */
    public static void bindGroup(ViewHolder holder, BluedGroupLists group) {
        if (holder.titleLayout != null) {
            // The title row is hidden for every row bound here.
            holder.titleLayout.setVisibility(View.GONE);
        }
        // The same drawable serves as the loading placeholder and as the failure image.
        LoadOptions options = new LoadOptions();
        options.imageOnFail = R.drawable.group_default_head;
        options.defaultImageResId = R.drawable.group_default_head;
        // An empty avatar URL sets the default image directly instead of starting a load.
        if (!StringDealwith.isEmpty(group.getGroups_avatar())) {
            holder.avatar.loadImage(group.getGroups_avatar(), options, null);
        } else {
            holder.avatar.setImageResource(R.drawable.group_default_head);
        }
        setOrHide(holder.nameText, group.getGroups_name());
        String count = group.getGroups_members_count();
        // An empty count passes through unchanged so setOrHide hides it. Otherwise a Chinese
        // locale adds the person unit, giving "12" → "12人", and any other locale shows "12".
        setOrHide(holder.memberCountText, StringDealwith.isEmpty(count) ? count : (BlueAppLocal.isZh() ? count + "人" : count));
        String city = group.getGroups_city();
        // Checks for empty first, so the area helper is only called with a value.
        setOrHide(holder.cityText, StringDealwith.isEmpty(city) ? city : CommonMethod.getAreaTxt(city, BlueAppLocal.getDefault()));
        String distance = group.getGroups_distance();
        setOrHide(holder.distanceText, StringDealwith.isEmpty(distance) ? distance
                : CommonMethod.getDistanceString(distance, BlueAppLocal.getDefault(), false));
        if (holder.verifyIcon != null) {
            CommonMethod.setVerifyImg(holder.verifyIcon, group.getVbadge(), 3);
        }
    }

    private static void setOrHide(TextView view, String text) {
        if (view == null) {
            return;
        }
        if (StringDealwith.isEmpty(text)) {
            // INVISIBLE rather than GONE keeps the view's space, so the other row texts do not
            // shift.
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}

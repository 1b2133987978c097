/*
 * Opens a title-less dialog holding a ViewPager with one card per medal, built from a copy of the
 * given list. It returns the dialog, or null when there is nothing to show or the host is no
 * longer active. The pager's adapter builds each card on demand: it adds the card to the
 * container, returns the card itself as the page key, and removes it again when the pager drops
 * the page. The dialog is 280 dp tall and closes on a tap outside.
 */
package com.rallerel.blued.ui.live.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramevo.android.core.net.IRequestHost;
import com.bramevo.android.img.recycling.LoadOptions;
import com.bramevo.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.rallerel.blued.ui.user.model.AnchorMedal;

import java.util.ArrayList;
import java.util.List;

/**
 * An anchor's medals as swipeable cards (icon, name, level, description), opened on the tapped
 * medal. The dialog closes with its page (host no longer active) or on a tap outside.
 */
public class SwipeAnchorBadge {

    public static Dialog show(Context context, List<AnchorMedal> medals, int position, IRequestHost host) {
        // A null host is accepted and skips the activity check. A null context or an empty or null
        // list returns null before any dialog is made.
        if (context == null || medals == null || medals.isEmpty() || (host != null && !host.isActive())) {
            return null;
        }
        // The copy keeps the pages fixed if the caller's list changes while the dialog is open.
        final List<AnchorMedal> items = new ArrayList<AnchorMedal>(medals);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new BadgeAdapter(items));
        // The height is 280 dp converted to pixels; at density 3.0 this is 840 px.
        int height = (int) (280 * context.getResources().getDisplayMetrics().density);
        dialog.setContentView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // The start page is clamped into range: with 4 medals, position 9 opens page 3 and
        // position -2 opens page 0.
        pager.setCurrentItem(Math.max(0, Math.min(position, items.size() - 1)));
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    static class BadgeAdapter extends PagerAdapter {
        private final List<AnchorMedal> medals;
        private final LoadOptions options = new LoadOptions();

        BadgeAdapter(List<AnchorMedal> medals) {
            this.medals = medals;
        }

        @Override
        public int getCount() {
            return medals.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the card view itself as the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            AnchorMedal medal = medals.get(position);
            int size = (int) (90 * context.getResources().getDisplayMetrics().density);
            LinearLayout card = new LinearLayout(context);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setGravity(Gravity.CENTER);
            AutoAttachRecyclingImageView icon = new AutoAttachRecyclingImageView(context);
            card.addView(icon, new LinearLayout.LayoutParams(size, size));
            icon.loadImage(medal.icon, options, null);
            TextView name = new TextView(context);
            name.setTextSize(17);
            // A level of 0 or less drops the suffix; name "Star" with level 2 shows "Star Lv.2".
            name.setText(medal.level > 0 ? medal.name + " Lv." + medal.level : medal.name);
            card.addView(name);
            TextView description = new TextView(context);
            description.setGravity(Gravity.CENTER);
            description.setText(medal.description);
            card.addView(description);
            container.addView(card);
            return card;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

/*
 * Shows a gift list as swipeable pages of up to four equal-width item views, each tagged with its
 * gift model. Selection is held in the models' selected field rather than in the views: a tap sets
 * it on the tapped gift only, and bindAll then redraws every item from its model. setData copies
 * the list, clears every pick and rebuilds the pages, while onGiftSent clears picks only on a
 * nonzero code before rebinding. The pager adapter serves the prebuilt pages list, and its
 * POSITION_NONE answer makes the pager swap in new pages after each rebuild.
 */
package com.rallerel.blued.ui.find.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.blued.R;
import com.rallerel.blued.ui.find.model.FlashGiftModel;
import com.rallerel.blued.utils.CommonMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * The flash chat's gift shelf: pages of four gifts; tapping a gift selects it (one at a time) for
 * the send button.
 */
public class FlashGiftPageView extends ViewPager {

    /**
     * Gifts per page. With 10 gifts, buildPages starts pages at 0, 4 and 8, and the last page
     * holds two.
     */
    static final int PER_PAGE = 4;

    /**
     * addAll copies references only, so the selected flags written here land on the caller's own
     * model objects.
     */
    private final List<FlashGiftModel> gifts = new ArrayList<FlashGiftModel>();
    /**
     * One prebuilt LinearLayout per page, in order. The adapter hands these out as they are and
     * never creates views itself.
     */
    private final List<View> pages = new ArrayList<View>();

    public FlashGiftPageView(Context context) {
        this(context, null);
    }

    public FlashGiftPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Reuses the prebuilt view. destroyItem removes it from the container when the
                // pager releases it, so it can be added again later.
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Marks every current item as stale. After notifyDataSetChanged in buildPages, the
                // pager destroys the old pages and instantiates the new ones instead of keeping
                // them.
                return POSITION_NONE;
            }
        });
    }

    /** Shows the gifts on sale; null shows none. The selection is cleared. */
    public void setData(List<FlashGiftModel> list) {
        gifts.clear();
        if (list != null) {
            gifts.addAll(list);
        }
        // Resets the flag on the models themselves, because bindAll and getSelectdFlashGiftModel
        // read it there.
        for (FlashGiftModel gift : gifts) {
            gift.selected = false;
        }
        buildPages();
    }

    /** The gift picked for sending, null when none is. */
    public FlashGiftModel getSelectdFlashGiftModel() {
        // Returns the first selected gift in list order. The click handler leaves at most one flag
        // set.
        for (FlashGiftModel gift : gifts) {
            if (gift.selected) {
                return gift;
            }
        }
        return null;
    }

    /** After a send: refused (errorCode other than 0) drops the pick, sent keeps it for another. */
    public void onGiftSent(int errorCode) {
        // Only a nonzero code clears the pick; zero keeps the same gift ready to send again. Both
        // cases rebind so the views match the models.
        if (errorCode != 0) {
            for (FlashGiftModel gift : gifts) {
                gift.selected = false;
            }
        }
        bindAll();
    }

    private void buildPages() {
        // The old views are dropped here and left for the adapter to remove, once the
        // POSITION_NONE refresh runs.
        pages.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // start advances by PER_PAGE. An empty gift list makes no pages, so the pager count drops
        // to 0.
        for (int start = 0; start < gifts.size(); start += PER_PAGE) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(LinearLayout.HORIZONTAL);
            // Math.min stops the last page at the list end. For example, start 8 with 10 gifts
            // covers indices 8 and 9.
            for (int i = start; i < Math.min(start + PER_PAGE, gifts.size()); i++) {
                final FlashGiftModel gift = gifts.get(i);
                View item = inflater.inflate(R.layout.flash_gift_item, page, false);
                // The tag ties the view to its gift, and bindAll reads it back to fill the view.
                item.setTag(gift);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (FlashGiftModel g : gifts) {
                            // Compares by identity, so exactly the tapped model becomes selected
                            // and every other one is cleared.
                            g.selected = g == gift;
                        }
                        bindAll();
                    }
                });
                // Zero width with weight 1 splits the row equally. A last page with two items
                // gives each one half the width.
                page.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            }
            pages.add(page);
        }
        // Items are bound before the adapter is notified, so each page is already filled when it
        // is attached.
        bindAll();
        getAdapter().notifyDataSetChanged();
    }

    private void bindAll() {
        // Walks every page, not only the visible one, so an off-screen page already shows the
        // current pick when swiped to.
        for (View page : pages) {
            ViewGroup group = (ViewGroup) page;
            for (int i = 0; i < group.getChildCount(); i++) {
                View item = group.getChildAt(i);
                FlashGiftModel gift = (FlashGiftModel) item.getTag();
                ((TextView) item.findViewById(R.id.gift_name)).setText(gift.name);
                ((TextView) item.findViewById(R.id.gift_price)).setText(
                        getResources().getString(R.string.flash_gift_price, CommonMethod.formatDecimal(Double.toString(gift.beans))));
                // Sets both the view's selected state, for state-based drawables, and the explicit
                // visibility of the gift_selected mark.
                item.setSelected(gift.selected);
                item.findViewById(R.id.gift_selected).setVisibility(gift.selected ? VISIBLE : GONE);
            }
        }
    }
}
